/*
 * Checks the share dialog. Only platforms given an app id are shown, and tapping one hands the
 * share to that app and answers 420 with the platform name. A missing client shows a toast, and
 * cancel answers 421. What was shared is read back from the started Intent, either as a WeChat
 * request Bundle or as the extras Tencent passed on.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.belsano.manifest.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 分享
 */
public class ShareTest extends GameTestBase {

    /**
     * Opens the share dialog with a title, a summary and a link to the local server, then returns
     * the newest dialog after idle().
     */
    private Dialog share() {
        BELSANO.getInstance().share(1, "", "", "标题", "摘要", "http://127.0.0.1:8810/page");
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each platform entry is a LinearLayout whose first child takes the click.
     */
    private static void click(Dialog dialog, int platform) {
        ((LinearLayout) dialog.findViewById(platform)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void onlyConfiguredPlatformsShowAndWeixinSendsToWechat() throws Exception {
        login("ivy");
        // Only weixin and QQ get app ids, so pyq, weibo and qzone must stay GONE.
        BELSANO.getInstance().setWeixinShare("wx-app");
        BELSANO.getInstance().setQQShare("qq-app");
        Dialog dialog = share();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_weixin).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_qq).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_pyq).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_weibo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_qzone).getVisibility());

        click(dialog, R.id.layout_weixin);
        assertEquals("weixin", await(420).get("plat"));
        // WeChat is reached by an activity start to com.tencent.mm, and its extras are read back
        // into a SendMessageToWX.Req to check the scene and title.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        // WXSceneSession is the chat scene, not moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
    }

    @Test
    public void qqGetsTheShareWeiboMissingToastsAndCancelAnswers421() throws Exception {
        login("jack");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a QQ package lets Tencent.shareToQQ find QQ and start it, instead of
        // answering onError.
        shadowOf(mActivity.getPackageManager()).installPackage(qq);
        BELSANO.getInstance().setQQShare("qq-app");
        BELSANO.getInstance().setWeiboShare("wb-app");

        click(share(), R.id.layout_qq);
        assertEquals("qq", await(420).get("plat"));
        Intent sent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("标题", sent.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8810/page", sent.getStringExtra("targetUrl"));

        // No com.sina.weibo package is installed here, so choosing weibo ends in the
        // missing-client toast.
        click(share(), R.id.layout_weibo);
        assertEquals("分享失败，没有安装微博客户端", ShadowToast.getTextOfLatestToast());

        // Cancel on a fresh dialog answers 421.
        share().findViewById(R.id.btn_cancel).performClick();
        await(421);
    }
}
