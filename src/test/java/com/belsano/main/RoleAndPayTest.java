/*
 * Checks role reporting and the pay flow. A reported role is decrypted and its signature
 * recomputed here, so the test pins the wire format. The data is a JSON array encrypted with
 * AES/CBC/PKCS5Padding, using AES_KEY as both key and IV, then Base64 encoded. The sign is the hex
 * MD5 of "data=" + data + "apikey=" + API_KEY. Paying needs a login and allows only one open
 * order, and an order is settled only when the game resumes: 300 if the server was told it was
 * paid, 301 if not.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBServerRoleSubmitTypes;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 角色上报与支付
 */
public class RoleAndPayTest extends GameTestBase {

    /**
     * Builds a full role map with the fixed server s1 and role r1; only name and level vary, so a
     * test can pass an empty name.
     */
    private static Map<String, String> role(String roleName, String level) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("serverId", "s1");
        info.put("serverName", "一服");
        info.put("roleId", "r1");
        info.put("roleName", roleName);
        info.put("roleLevel", level);
        info.put("roleCreateTime", "1700000000");
        return info;
    }

    /**
     * Returns the text after name= up to the next whitespace, so "orderId=abc amount=6" gives abc
     * for orderId; a missing field fails the test and shows the message.
     */
    private static String field(String msg, String name) {
        Matcher m = Pattern.compile(name + "=(\\S+)").matcher(msg);
        assertTrue(msg, m.find());
        return m.group(1);
    }

    @Test
    public void enterGameSendsEncryptedAndSignedRole() throws Exception {
        login("bob");
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, role("勇者", "12"));
        // Waits for the RoleDataSubmit line that carries the signed request.
        String msg = awaitLog("RoleDataSubmit", "sign=");
        String data = field(msg, "data");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = ConstSDK.AES_KEY.getBytes("UTF-8");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // The role is the first element of the decrypted JSON array.
        JSONObject sent = JSON.parseArray(new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8"))
                .getJSONObject(0);
        assertEquals("勇者", sent.getString("RoleName"));
        assertEquals("12", sent.getString("RoleLevel"));
        assertEquals("s1", sent.getString("ServerId"));
        assertEquals(ConstSDK.GAME_ID, sent.getString("game_id"));
        // The expected user_id is the hashCode of the login name bob with the sign bit cleared, so
        // it is never negative.
        assertEquals(String.valueOf("bob".hashCode() & 0x7fffffff), sent.getString("user_id"));

        byte[] md5 = MessageDigest.getInstance("MD5").digest(("data=" + data + "apikey=" + ConstSDK.API_KEY).getBytes("UTF-8"));
        // %032x pads the digest to 32 lowercase hex digits, keeping any leading zeros that
        // BigInteger drops.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), field(msg, "sign"));
    }

    @Test
    public void roleWithoutNameSendsNothingAndLevelUpReachesChannel() throws Exception {
        login("bob");
        Map<String, String> noName = role("", "12");
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, noName);
        // A role with an empty name is not submitted at all.
        assertTrue(logs("RoleDataSubmit").isEmpty());

        // 没有给出的键保留之前的值
        Map<String, String> levelUp = new HashMap<String, String>();
        levelUp.put("roleName", "勇者");
        levelUp.put("roleLevel", "13");
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ROLE_LEVELUP, levelUp);
        // serverId s1 and serverName 一服 must come from an earlier call, since levelUp gives
        // neither.
        assertEquals("afdf2Self serverId=s1 serverName=一服 roleName=勇者 level=13", logs("GameSDK").get(logs("GameSDK").size() - 1));
        awaitLog("RoleDataSubmit", "sign=");
    }

    /** 登录、上报角色，下单 amount 分，返回渠道收到的订单号 */
    private String order(int amount) throws Exception {
        login("payer");
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, role("勇者", "3"));
        BELSANO.getInstance().pay(new NBPayInfo("cp-1", "g1", "钻石", amount, ""));
        String msg = awaitLog("GameSDK", "startPay");
        // The channel receives whole units, the amount in fen divided by 100 with integer
        // division: 600 gives 6, and 650 would also give 6.
        assertEquals(String.valueOf(amount / 100), field(msg, "amount"));
        // The SDK stays in paying state until the game resumes, which the resume tests rely on.
        assertTrue(NB.getInstance().isPaying());
        return field(msg, "orderId");
    }

    @Test
    public void paidOrderAnswers300WhenGameComesBack() throws Exception {
        String orderId = order(600);
        // 渠道服务器通知 NB 服务器：已支付
        HttpURLConnection conn = (HttpURLConnection) new URL(ConstNB.NB_URL + "notify").openConnection();
        // setDoOutput followed by getOutputStream sends the order id as a POST body.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(("order_id=" + orderId).getBytes("UTF-8"));
        out.close();
        // The test expects code 0 in the server's JSON answer to the notify.
        assertEquals(0, JSON.parseObject(new String(readAll(conn), "UTF-8")).getIntValue("code"));

        // Resuming settles the open order: a paid order answers 300 with the game's own cpOrderId
        // and clears paying state.
        BELSANO.getInstance().onResume();
        assertEquals("cp-1", await(300).get("cpOrderId"));
        assertFalse(NB.getInstance().isPaying());
        // Once the order is paid, TrackingIO logs the payment under the channel's order id.
        awaitLog("TrackingIO", "setPayment orderId=" + orderId);
    }

    /**
     * Collects the response body one byte at a time until read returns -1.
     */
    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        java.io.InputStream in = conn.getInputStream();
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            buf.write(b);
        }
        return buf.toByteArray();
    }

    @Test
    public void unpaidOrderAnswers301WhenGameComesBack() throws Exception {
        order(600);
        // Without a notify the order is still unpaid, so resuming answers 301 and still clears
        // paying state.
        BELSANO.getInstance().onResume();
        assertEquals("cp-1", await(301).get("cpOrderId"));
        assertFalse(NB.getInstance().isPaying());
    }

    @Test
    public void refusedOrderToastsAndAnswers301() throws Exception {
        login("payer");
        BELSANO.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, role("勇者", "3"));
        // An amount of 0 is refused when the order is created: the game gets 301 and a toast
        // without any resume.
        BELSANO.getInstance().pay(new NBPayInfo("cp-0", "g1", "钻石", 0, ""));
        assertEquals("cp-0", await(301).get("cpOrderId"));
        assertEquals("订单创建失败，请稍候再试.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payNeedsLoginAndOneOrderAtATime() throws Exception {
        init();
        // Paying before login only shows a toast.
        BELSANO.getInstance().pay(new NBPayInfo("cp-1", "g1", "钻石", 600, ""));
        assertEquals("请先登录帐号", ShadowToast.getTextOfLatestToast());

        order(600);
        // A second pay while the first order is open shows a toast and never reaches the channel,
        // so startPay is logged only once.
        BELSANO.getInstance().pay(new NBPayInfo("cp-2", "g1", "钻石", 600, ""));
        assertEquals("支付正在进行", ShadowToast.getTextOfLatestToast());
        assertEquals(1, countContaining(logs("GameSDK"), "startPay"));
    }

    /**
     * Counts the messages that contain part; a message counts once however often part appears in
     * it.
     */
    private static int countContaining(java.util.List<String> msgs, String part) {
        int n = 0;
        for (String msg : msgs) {
            n += msg.contains(part) ? 1 : 0;
        }
        return n;
    }
}
