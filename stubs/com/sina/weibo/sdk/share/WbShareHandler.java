// Stand-in for the Weibo SDK's WbShareHandler (not served by any registry):
// hands the text, title and link to the Weibo app with an ACTION_SEND Intent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String TAG = "WbShareHandler";
    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public void registerApp() {
        Log.i(TAG, "registerApp");
    }

    /**
     * clientOnly is ignored here and the intent always targets the Weibo package, whereas the
     * Weibo SDK can fall back to web sharing when clientOnly is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.sina.weibo");
        intent.setType("text/plain");
        String text = "";
        if (message.textObject != null) {
            text = message.textObject.text;
        }
        if (message.mediaObject != null) {
            text = message.mediaObject.description + " " + message.mediaObject.actionUrl;
            intent.putExtra(Intent.EXTRA_TITLE, message.mediaObject.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Log.i(TAG, "shareMessage text=" + text);
        mActivity.startActivity(intent);
    }
}
