/*
 * Singleton that keeps the SDK's session state and talks to the NB server. Every server call goes
 * through request, which posts a form on a worker thread and hands the parsed answer back through
 * the main looper, so all Answer and NBResult callbacks and the field writes inside them run on
 * the main thread. The expected order is initBefore, which stores the activity, then initAfter,
 * then loginBefore and loginAfter, then submitServerAndRole, then pay, whose result is checked in
 * onResume. logout clears the login, and exit and finish also clear the init flag and close the
 * popup.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 自身的核心：保存状态并与 NB 服务器通信，所有结果都在主线程回调
 */
public class NB {
    private static final String TAG = "NB";
    /**
     * Created lazily under the class lock; the tests reset it to null by reflection so each case
     * starts fresh.
     */
    private static NB sInstance;

    /**
     * Bound to the main looper, so runnables posted from request's worker thread run on the UI
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private boolean mInited;
    private boolean mLogined;
    /**
     * True from a successful order until the first order_query answer; while it is true, onResume
     * sends one query.
     */
    private boolean mPaying;
    private String mUid = "";
    private String mToken = "";
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "";
    private String mRoleCreateTime = "";
    private String mKefuAppkey = "";
    private String mPopUrl = "";
    /**
     * The order from the last successful order answer, with keys sdkOrderId, sdkGoodsId and
     * sdkOrderAmount; copies of it go out with 302, 304 and 305.
     */
    private Map<String, String> mOrder;
    private NBResult mPayResult;
    private LeftPopupWindows mLeftPopupWindows;

    /** 服务器应答回调：ok 为 code 为 0 的应答，请求失败或被拒绝时为 null */
    private interface Answer {
        /**
         * Receives the parsed JSON only when its code is 0. A network error, an unparsable body or
         * any other code all arrive as null, so each caller handles just two cases.
         */
        void onAnswer(JSONObject ok);
    }

    private NB() {
    }

    /** 获取单例 */
    public static synchronized NB getInstance() {
        if (sInstance == null) {
            sInstance = new NB();
        }
        return sInstance;
    }

    /** 是否已初始化 */
    public boolean isInited() {
        return mInited;
    }

    /** 平台ID */
    public String getPFid() {
        return ConstNB.PF_ID;
    }

    /** 初始化前：保存活动，成功 102，活动为空 103 */
    public void initBefore(Activity activity, NBResult nbResult) {
        NBUtils.log(TAG, "initBefore");
        mActivity = activity;
        // Unlike the server-backed calls, this result is delivered at once on the calling thread.
        nbResult.onResult(activity == null ? 103 : 102, NBResult.DEFAULT_RESULT);
    }

    /** 初始化：请求服务器 init，成功 100，失败 101 */
    public void initAfter(final NBResult nbResult) {
        // getCHID reads the package manager through mActivity, so initBefore must have stored a
        // non-null activity first.
        request("init", fields("game_id", ConstNB.GAME_ID, "pfid", ConstNB.PF_ID,
                "chid", NBUtils.getCHID(mActivity)), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                if (ok == null) {
                    nbResult.onResult(101, NBResult.DEFAULT_RESULT);
                    return;
                }
                // fastjson's getString returns null for a missing key, so a success answer without
                // these keys leaves them null.
                mKefuAppkey = ok.getString("kefu_appkey");
                mPopUrl = ok.getString("pop_url");
                mInited = true;
                nbResult.onResult(100, NBResult.DEFAULT_RESULT);
            }
        });
    }

    /** 是否已登录 */
    public boolean isLogined() {
        return mLogined;
    }

    /** NB 用户ID */
    public String getPFUid() {
        return mUid;
    }

    /** NB 令牌 */
    public String getNBToken() {
        return mToken;
    }

    /** 登录前：已初始化 202，否则 203 */
    public void loginBefore(NBResult nbResult) {
        NBUtils.log(TAG, "loginBefore");
        // Only a successful initAfter makes this 202; exit clears mInited, so after exit the
        // answer is 203 again.
        nbResult.onResult(mInited ? 202 : 203, NBResult.DEFAULT_RESULT);
    }

    /** 登录：把渠道的登录参数交给服务器 login，成功 200 {uid, token}，失败 201 */
    public void loginAfter(Map<String, String> pfParams, final NBResult nbResult) {
        Map<String, String> fields = fields("game_id", ConstNB.GAME_ID, "pfid", ConstNB.PF_ID);
        // Channel parameters are added after the fixed fields, so a channel key named game_id or
        // pfid would replace the fixed value.
        fields.putAll(pfParams);
        request("login", fields, new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                if (ok == null) {
                    nbResult.onResult(201, NBResult.DEFAULT_RESULT);
                    return;
                }
                mUid = ok.getString("uid");
                mToken = ok.getString("token");
                mLogined = true;
                nbResult.onResult(200, fields("uid", mUid, "token", mToken));
            }
        });
    }

    /** 保存区服与角色信息，没有给出的键保留原值 */
    public void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> info) {
        NBUtils.log(TAG, "submitServerAndRole:" + submitType + "," + info);
        // Each field is overwritten only when info holds a non-null value for its key, and keep
        // treats a key mapped to null like a missing key. For example, a ROLE_LEVELUP with just
        // {roleLevel=5} changes mRoleLevel and keeps the earlier server and role.
        mServerId = keep(info, "serverId", mServerId);
        mServerName = keep(info, "serverName", mServerName);
        mRoleId = keep(info, "roleId", mRoleId);
        mRoleName = keep(info, "roleName", mRoleName);
        mRoleLevel = keep(info, "roleLevel", mRoleLevel);
        mRoleCreateTime = keep(info, "roleCreateTime", mRoleCreateTime);
    }

    private static String keep(Map<String, String> info, String key, String old) {
        return info.get(key) != null ? info.get(key) : old;
    }

    /** 区服ID */
    public String getServerId() {
        return mServerId;
    }

    /** 区服名称 */
    public String getServerName() {
        return mServerName;
    }

    /** 角色ID */
    public String getRoleId() {
        return mRoleId;
    }

    /** 角色名称 */
    public String getRoleName() {
        return mRoleName;
    }

    /** 角色等级 */
    public String getRoleLevel() {
        return mRoleLevel;
    }

    /** 角色创建时间 */
    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    /** 是否有支付在进行 */
    public boolean isPaying() {
        return mPaying;
    }

    /**
     * 支付：向服务器下单，成功 302 {sdkOrderId, sdkGoodsId, sdkOrderAmount}，失败 303；
     * 之后在 onResume 中查询结果，回调 304 已支付 / 305 未支付
     */
    public void pay(final NBPayInfo payInfo, final NBResult nbResult) {
        // The order carries the current uid, token, server and role, so login and
        // submitServerAndRole should run before pay; until then these fields still hold their
        // initial values.
        request("order", fields("uid", mUid, "token", mToken, "cp_order_id", payInfo.getCpOrderId(),
                "goods_id", payInfo.getGoodsId(), "goods_name", payInfo.getGoodsName(),
                "amount", String.valueOf(payInfo.getAmount()), "server_id", mServerId, "role_id", mRoleId), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                if (ok == null) {
                    // With no server order, the failure result can only echo the goods id and
                    // amount the game requested.
                    nbResult.onResult(303, fields("sdkGoodsId", payInfo.getGoodsId(),
                            "sdkOrderAmount", String.valueOf(payInfo.getAmount())));
                    return;
                }
                // The stored goods id and amount come from the server's answer, not from payInfo.
                mOrder = fields("sdkOrderId", ok.getString("order_id"), "sdkGoodsId", ok.getString("goods_id"),
                        "sdkOrderAmount", ok.getString("amount"));
                mPayResult = nbResult;
                mPaying = true;
                // The game gets a copy, so changes on its side cannot alter the order that
                // onResume reports later.
                nbResult.onResult(302, new HashMap<String, String>(mOrder));
            }
        });
    }

    /** 活动恢复：有支付在进行时向服务器查询订单，回调一次 304 / 305 */
    public void onResume() {
        // Read into a local because the field is cleared before the asynchronous query answers.
        final NBResult payResult = mPayResult;
        if (!mPaying || payResult == null) {
            return;
        }
        // Clearing the field now means a second onResume while the query is still in flight
        // returns early at the check above instead of querying again, so each order yields at most
        // one 304 or 305.
        mPayResult = null;
        request("order_query", fields("order_id", mOrder.get("sdkOrderId")), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                // Any answer, including a failed request, ends the payment, so a lost query is
                // reported as 305.
                mPaying = false;
                // getBooleanValue yields false for a missing paid key, so missing and false both
                // count as unpaid.
                payResult.onResult(ok != null && ok.getBooleanValue("paid") ? 304 : 305,
                        new HashMap<String, String>(mOrder));
            }
        });
    }

    /** 注销：忘记登录 */
    public void logout() {
        NBUtils.log(TAG, "logout");
        // Only the login is cleared; the server and role fields and any pending order remain.
        mLogined = false;
        mUid = "";
        mToken = "";
    }

    /** 退出：忘记登录与初始化，关闭弹窗 */
    public void exit() {
        NBUtils.log(TAG, "exit");
        logout();
        mInited = false;
        if (mLeftPopupWindows != null && mLeftPopupWindows.isShowing()) {
            mLeftPopupWindows.dismiss();
        }
    }

    /** 结束SDK：同 exit */
    public void finish() {
        exit();
    }

    /** 获取验证码：发送成功 600，失败 601 */
    public void getAuthCode(String mobile, String uid, final NBResult nbResult) {
        request("sms", fields("uid", uid, "mobile", mobile), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                nbResult.onResult(ok != null ? 600 : 601, NBResult.DEFAULT_RESULT);
            }
        });
    }

    /** 绑定手机号：成功 610 {mobile}，失败 611 */
    public void bindMobile(final String mobile, String uid, String code, final NBResult nbResult) {
        request("bind", fields("uid", uid, "mobile", mobile, "code", code), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                if (ok == null) {
                    nbResult.onResult(611, NBResult.DEFAULT_RESULT);
                } else {
                    nbResult.onResult(610, fields("mobile", mobile));
                }
            }
        });
    }

    /** 检查手机号绑定：已绑定 620 {mobile}，未绑定或失败 621 */
    public void bindMobileCheck(String uid, String token, final NBResult nbResult) {
        request("bind_check", fields("uid", uid, "token", token), new Answer() {
            @Override
            public void onAnswer(JSONObject ok) {
                // A success answer whose mobile is empty or absent is treated like a failure, so
                // 621 covers both the unbound case and a failed request.
                String mobile = ok == null ? null : ok.getString("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    nbResult.onResult(621, NBResult.DEFAULT_RESULT);
                } else {
                    nbResult.onResult(620, fields("mobile", mobile));
                }
            }
        });
    }

    /** NB 的弹窗：initBefore 之前为 null，首次调用时创建 */
    public LeftPopupWindows getLeftPopupWindows() {
        // The popup needs an activity for its window and inflater, so nothing can be built before
        // initBefore.
        if (mActivity == null) {
            return null;
        }
        if (mLeftPopupWindows == null) {
            // The popup is built once and cached. Because the URL is loaded in its constructor, a
            // pop_url from a later init never reaches an existing popup.
            mLeftPopupWindows = new LeftPopupWindows(mActivity, null);
        }
        return mLeftPopupWindows;
    }

    /** 弹窗网页地址（来自 init 应答） */
    public String getPopUrl() {
        return mPopUrl;
    }

    /** 七鱼客服 appkey（来自 init 应答） */
    public String getKefuAppkey() {
        return mKefuAppkey;
    }

    /** 活动开始 */
    public void onStart() {
    }

    /** 活动重启 */
    public void onRestart() {
    }

    /** 活动暂停 */
    public void onPause() {
    }

    /** 活动结束 */
    public void onStop() {
    }

    /** 活动销毁 */
    public void onDestory() {
    }

    /** 重启活动 */
    public void onNewIntent(Intent intent) {
    }

    /** 窗体附加 */
    public void onAttachedToWindow() {
    }

    /** 活动结果回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 配置变化 */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Arguments alternate key and value, and the LinkedHashMap keeps their order for the form
     * body: fields("a","1","b","2") becomes a=1&b=2. The count must be even, or the last key would
     * index past the array's end.
     */
    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** 在子线程中 POST 表单到 NB_URL + name，把应答放到主线程交给 answer */
    private void request(final String name, final Map<String, String> fields, final Answer answer) {
        NBUtils.log(TAG, "请求 " + name + ":" + fields);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : fields.entrySet()) {
                        // Each key and value is URL-encoded as UTF-8, and every pair after the
                        // first gets a leading &. A null value makes URLEncoder.encode throw,
                        // which the catch below turns into a failed request.
                        body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(ConstNB.NB_URL + name).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    // Any exception before this point, including an HTTP error status thrown by
                    // getInputStream or an unparsable body, leaves json null.
                    json = JSON.parseObject(buf.toString("UTF-8"));
                } catch (Exception e) {
                    NBUtils.log(TAG, name + " 请求失败:" + e);
                }
                final JSONObject result = json;
                // The answer is posted back even after a failure, so every request produces
                // exactly one callback on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NBUtils.log(TAG, "应答 " + name + ":" + result);
                        // getIntValue returns 0 when code is missing, so such a response counts as
                        // success.
                        answer.onAnswer(result != null && result.getIntValue("code") == 0 ? result : null);
                    }
                });
            }
        }).start();
    }
}
