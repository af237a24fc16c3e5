// Stand-in for the Weibo SDK's WebpageObject (not served by any registry).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public void setThumbImage(Bitmap bitmap) {
        Log.i("WebpageObject", "setThumbImage bitmap=" + (bitmap != null));
    }
}
