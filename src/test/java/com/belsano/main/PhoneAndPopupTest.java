/*
 * Covers the phone binding dialog, the left popup with its customer service button, and the float
 * view tied to the activity's start and stop. Binding follows a fixed order: the dialog opens with
 * 621, a code request answers 600, a wrong code answers 611 and keeps the dialog open, the right
 * code answers 610 and closes it, and bindMobileCheck then reports the bound number with 620.
 * Customer service calls are checked through the lines logged under the Unicorn tag.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsano.manifest.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * 绑定手机、左侧弹窗与客服、活动生命周期
 */
public class PhoneAndPopupTest extends GameTestBase {
    /**
     * The test server is asked for the code it sent to exactly this number string.
     */
    private static final String MOBILE = "13800000000";

    @Test
    public void bindPhoneSendsCodeAndBindsWithTheRightOne() throws Exception {
        Map<String, String> user = login("kate");
        BELSANO.getInstance().bindPhone();
        await(621);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.etPhoneNumber);
        EditText code = (EditText) dialog.findViewById(R.id.etAuthCode);

        dialog.findViewById(R.id.btGetCode).performClick();
        // Asking for a code while the phone field is empty only shows a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(MOBILE);
        dialog.findViewById(R.id.BindBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A null sent code proves that neither click above reached the server with a code request.
        assertNull(sServer.getSentCode(MOBILE));

        dialog.findViewById(R.id.btGetCode).performClick();
        await(600);
        String sent = sServer.getSentCode(MOBILE);
        // Picks a code that surely differs from the one sent: if the server sent 000000 the guess
        // is 111111, and otherwise it is 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.BindBtn).performClick();
        await(611);
        // A wrong code answers 611 and leaves the dialog open for another try.
        assertTrue(dialog.isShowing());

        code.setText(sent);
        dialog.findViewById(R.id.BindBtn).performClick();
        assertEquals(MOBILE, await(610).get("mobile"));
        assertFalse(dialog.isShowing());

        // Uses the pfUid and pfToken from login to ask for the bound phone; the 620 answer carries
        // the number that was just bound.
        BELSANO.getInstance().bindMobileCheck(user.get("pfUid"), user.get("pfToken"));
        assertEquals(MOBILE, await(620).get("mobile"));
    }

    @Test
    public void startMMMakesThePopupThenShowsItAndItsKefuButtonOpensService() throws Exception {
        Map<String, String> user = login("liam");
        // The first startMM only creates the popup, which stays hidden; the second call shows it.
        BELSANO.getInstance().startMM();
        LeftPopupWindows popup = NB.getInstance().getLeftPopupWindows();
        assertFalse(popup.isShowing());
        BELSANO.getInstance().startMM();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.kefuBtn).performClick();
        // The kefu button opens service with an empty uri and source title, and with a product
        // detail naming the SDK, the game id and the user's pfUid.
        assertEquals("openServiceActivity title=返回 uri= sourceTitle= product=BELSANO SDK1.0 desc=game_id:"
                + ConstNB.GAME_ID + " note=uid:" + user.get("pfUid"), lastLog("Unicorn"));
        popup.getContentView().findViewById(R.id.mm_im_back).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void floatViewFollowsStartAndStopAndNotificationOpensService() throws Exception {
        init();
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Counting the children first lets the float view be checked as exactly one child, added
        // on onStart and removed on onStop.
        int views = content.getChildCount();
        BELSANO.getInstance().onStart();
        assertEquals(views + 1, content.getChildCount());
        BELSANO.getInstance().onStop();
        assertEquals(views, content.getChildCount());

        // An intent that carries the Unicorn notify extra opens the service screen, and afterwards
        // the extra is gone from the activity's own intent.
        BELSANO.getInstance().onNewIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "msg"));
        assertTrue(lastLog("Unicorn").startsWith("openServiceActivity title=返回"));
        assertFalse(mActivity.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
    }

    /**
     * Returns the last message logged under tag; it throws an index error when that tag has logged
     * nothing.
     */
    private static String lastLog(String tag) {
        return logs(tag).get(logs(tag).size() - 1);
    }
}
