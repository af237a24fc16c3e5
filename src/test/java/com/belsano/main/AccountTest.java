/*
 * Checks logout, account switching and exit through BELSANO against the test server.
 * GameTestBase's helpers log in through the channel dialog and wait for result codes. Each test
 * asserts the code the game received, then the login and init flags left on NB.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * 注销、切换帐号与退出
 */
public class AccountTest extends GameTestBase {

    @Test
    public void logoutAnswers400AndNextLoginAsksChannelAgain() throws Exception {
        Map<String, String> in = login("carol");
        BELSANO.getInstance().logout();
        // The 400 for logout carries the same map that the login returned.
        assertEquals(in, await(400));
        assertFalse(NB.getInstance().isLogined());

        BELSANO.getInstance().login();
        // 同一个渠道帐号得到同一个 uid
        assertEquals(in.get("pfUid"), signIn("carol").get("pfUid"));
    }

    @Test
    public void switchAccountLogsOutAndSignsInAnotherAccount() throws Exception {
        Map<String, String> first = login("dave");
        BELSANO.getInstance().switchAccount();
        assertEquals(first, await(400));
        Map<String, String> second = signIn("erin");
        // Different channel accounts must map to different uids, and the SDK ends up logged in
        // again.
        assertNotEquals(first.get("pfUid"), second.get("pfUid"));
        assertTrue(NB.getInstance().isLogined());
    }

    @Test
    public void exitConfirmedAnswers500AndForgetsTheSdk() throws Exception {
        login("frank");
        BELSANO.getInstance().exit();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // exit first asks for confirmation, and nothing is reported until the positive button is
        // pressed.
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        boolean exited = false;
        // System.exit 不能结束测试的 JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException e) {
            // The SecurityException thrown from checkExit shows that System.exit was reached.
            exited = true;
        } finally {
            // Restored in finally so later tests in the same JVM run without the exit guard.
            System.setSecurityManager(null);
        }
        assertTrue(exited);
        // Because the exit call threw, 500 must have been recorded before it, as the last code
        // received.
        assertEquals(Integer.valueOf(500), mCodes.get(mCodes.size() - 1));
        assertFalse(NB.getInstance().isInited());
        assertFalse(NB.getInstance().isLogined());
    }
}
