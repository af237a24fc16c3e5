// Stand-in for the Weibo SDK's AuthInfo (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.util.Log;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        Log.i("AuthInfo", "appKey=" + appKey + " redirectUrl=" + redirectUrl + " scope=" + scope);
    }
}
