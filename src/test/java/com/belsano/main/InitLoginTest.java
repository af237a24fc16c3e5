/*
 * Drives BELSANO through init and login against the local NBServer and checks the numeric codes
 * and result maps handed back to the game. Every test shares fixture state from GameTestBase:
 * mResults and mCodes are read by index, with the first answer at 0, and logs(tag) reads the lines
 * the SDK classes log. A test that stops sServer must restart it on port 8810 so that later tests
 * still reach it.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import nbserver.NBServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * 初始化与登录
 */
public class InitLoginTest extends GameTestBase {

    @Test
    public void initAnswersPfidAndStartsTrackingAndCustomerService() throws Exception {
        init();
        assertEquals(ConstNB.PF_ID, mResults.get(0).get("pfid"));
        // 渠道号来自清单的 NB_CHID，客服 appkey 来自服务器的 init 应答
        assertEquals("initWithKeyAndChannelId appKey=" + ConstSDK.TKIO_APPKEY + " channelId=ch_default",
                logs("TrackingIO").get(0));
        awaitLog("Unicorn", "init appKey=kefu-" + ConstNB.GAME_ID);

        BELSANO.getInstance().init(mActivity, mGame);
        // A second init on an SDK that is already inited still answers 100, and that answer is the
        // second recorded code.
        assertEquals(Integer.valueOf(100), mCodes.get(1));
    }

    @Test
    public void initWithoutServerAnswers101() throws Exception {
        // With the server stopped, the init request gets no answer, so init has to end in 101 and
        // leave the SDK not inited.
        sServer.stop();
        try {
            BELSANO.getInstance().init(mActivity, mGame);
            // Advancing the main looper by two seconds lets work posted with up to that delay run
            // before the test waits for 101.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            await(101);
            assertFalse(NB.getInstance().isInited());
        } finally {
            // Restarting in finally keeps the shared server up for the other tests, even when an
            // assertion above fails.
            sServer = NBServer.start(8810);
        }
    }

    @Test
    public void loginThroughChannelAnswersUidAndToken() throws Exception {
        Map<String, String> result = login("alice");
        assertEquals(NB.getInstance().getPFUid(), result.get("pfUid"));
        assertEquals(NB.getInstance().getNBToken(), result.get("pfToken"));
        assertFalse(result.get("pfUid").isEmpty());
    }

    @Test
    public void cancelledLoginAnswers201() throws Exception {
        init();
        BELSANO.getInstance().login();
        idle();
        // Pressing the negative button of the login dialog cancels the login, and the SDK reports
        // the cancel as 201.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(201);
        assertFalse(NB.getInstance().isLogined());
    }

    @Test
    public void loginBeforeInitAnswers201() throws Exception {
        // registerListener sets the game callback without running init, so login must answer 201
        // without ever showing a dialog.
        BELSANO.getInstance().registerListener(mActivity, mGame);
        BELSANO.getInstance().login();
        await(201);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
