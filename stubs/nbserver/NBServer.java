// Stand-in for the NB server (not served by any registry): answers NB's form POSTs on 127.0.0.1
// (init, login, order, order_query, notify, sms, bind, bind_check) from memory, as DESIGN.md describes.
package nbserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NBServer {
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final SecureRandom mRandom = new SecureRandom();
    // 以下状态只在 synchronized 方法中读写
    private final Map<String, String> mUids = new HashMap<String, String>();       // openid -> uid
    private final Map<String, String> mTokens = new HashMap<String, String>();     // uid -> token
    private final Map<String, JSONObject> mOrders = new HashMap<String, JSONObject>(); // order_id -> paid, goods_id, amount
    private final Map<String, String> mCodes = new HashMap<String, String>();      // mobile -> 已发送的验证码
    private final Map<String, String> mMobiles = new HashMap<String, String>();    // uid -> 绑定的手机号
    private int mNextUid = 10001;
    private int mNextOrder = 1;

    private NBServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
                Map<String, String> fields = new HashMap<String, String>();
                for (String pair : body.toString("UTF-8").split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), fields)
                        .toJSONString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
    }

    /** 在 127.0.0.1:port 上启动 */
    public static NBServer start(int port) throws IOException {
        NBServer server = new NBServer(port);
        server.mServer.start();
        return server;
    }

    /** 停止 */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** 最近一次发给该手机号、尚未使用的验证码 */
    public synchronized String getSentCode(String mobile) {
        return mCodes.get(mobile);
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok");
    }

    private static JSONObject fail(String reason) {
        return new JSONObject().fluentPut("code", 1).fluentPut("msg", reason);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private boolean tokenOk(Map<String, String> f) {
        String token = mTokens.get(f.get("uid"));
        return token != null && token.equals(f.get("token"));
    }

    private synchronized JSONObject answer(String name, Map<String, String> f) {
        System.out.println("NBServer /" + name + " " + f);
        if (name.equals("init")) {
            if (empty(f.get("game_id")) || empty(f.get("pfid"))) {
                return fail("game_id and pfid needed");
            }
            return ok().fluentPut("kefu_appkey", "kefu-" + f.get("game_id"))
                    .fluentPut("pop_url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/pop");
        } else if (name.equals("login")) {
            String openid = f.get("openid");
            if (empty(openid)) {
                return fail("openid needed");
            }
            if (!mUids.containsKey(openid)) {
                mUids.put(openid, String.valueOf(mNextUid++));
            }
            String uid = mUids.get(openid);
            String token = UUID.randomUUID().toString();
            mTokens.put(uid, token);
            return ok().fluentPut("uid", uid).fluentPut("token", token);
        } else if (name.equals("order")) {
            if (!tokenOk(f)) {
                return fail("wrong token");
            }
            int amount;
            try {
                amount = Integer.parseInt(f.get("amount"));
            } catch (NumberFormatException e) {
                return fail("amount is not a number");
            }
            if (amount <= 0) {
                return fail("amount must be above 0");
            }
            String orderId = "NB" + (100000 + mNextOrder++);
            mOrders.put(orderId, new JSONObject().fluentPut("paid", false)
                    .fluentPut("goods_id", f.get("goods_id")).fluentPut("amount", amount));
            return ok().fluentPut("order_id", orderId).fluentPut("goods_id", f.get("goods_id")).fluentPut("amount", amount);
        } else if (name.equals("order_query") || name.equals("notify")) {
            JSONObject order = mOrders.get(f.get("order_id"));
            if (order == null) {
                return fail("no such order");
            }
            if (name.equals("notify")) {
                order.put("paid", true);
                return ok();
            }
            return ok().fluentPut("paid", order.getBooleanValue("paid"));
        } else if (name.equals("sms")) {
            if (empty(f.get("mobile"))) {
                return fail("mobile needed");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mCodes.put(f.get("mobile"), code);
            System.out.println("NBServer sms code for " + f.get("mobile") + ": " + code);
            return ok();
        } else if (name.equals("bind")) {
            String sent = mCodes.get(f.get("mobile"));
            if (sent == null || !sent.equals(f.get("code"))) {
                return fail("wrong code");
            }
            mCodes.remove(f.get("mobile"));
            mMobiles.put(f.get("uid"), f.get("mobile"));
            return ok();
        } else if (name.equals("bind_check")) {
            if (!tokenOk(f)) {
                return fail("wrong token");
            }
            String mobile = mMobiles.get(f.get("uid"));
            return ok().fluentPut("mobile", mobile == null ? "" : mobile);
        }
        return fail("unknown call " + name);
    }

    /** 独立运行：端口取 args[0]，默认 8810 */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8810;
        start(port);
        System.out.println("NBServer on 127.0.0.1:" + port);
    }
}
