// Stand-in for the Weibo SDK's WbSdk (not served by any registry): asks the PackageManager for the Weibo app.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static final String TAG = "WbSdk";

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This stub only logs, while the Weibo SDK registers the app from authInfo.
     */
    public static void install(Context context, AuthInfo authInfo) {
        Log.i(TAG, "install");
    }
}
