// Stand-in for the Qiyu customer service SDK's entry point (not served by any registry):
// keeps the appkey, logs the service calls, tells a new listener the unread count (always 0).
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {
    private static final String TAG = "Unicorn";
    private static String sAppKey;

    /**
     * Here init only logs and keeps the appkey, ignoring the context, options and image loader;
     * the Qiyu SDK sets up its service with them.
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Log.i(TAG, "init appKey=" + appKey);
        sAppKey = appKey;
        return true;
    }

    public static boolean isServiceAvailable() {
        return sAppKey != null && !sAppKey.isEmpty();
    }

    /**
     * This stub only logs a line, whereas the Qiyu SDK starts its chat screen.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        String msg = "openServiceActivity title=" + title + " uri=" + source.uri + " sourceTitle=" + source.title;
        ProductDetail detail = source.productDetail;
        if (detail != null) {
            msg += " product=" + detail.mTitle + " desc=" + detail.mDesc + " note=" + detail.mNote;
        }
        Log.i(TAG, msg);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        Log.i(TAG, "addUnreadCountChangeListener add=" + add);
        if (add) {
            listener.onUnreadCountChange(0);
        }
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Log.i(TAG, "setUserInfo userId=" + userInfo.userId);
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static void clearCache() {
        Log.i(TAG, "clearCache");
    }
}
