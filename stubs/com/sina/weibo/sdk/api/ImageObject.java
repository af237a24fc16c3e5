// Stand-in for the Weibo SDK's ImageObject (not served by any registry).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageObject {
    public void setImageObject(Bitmap bitmap) {
        Log.i("ImageObject", "setImageObject bitmap=" + (bitmap != null));
    }
}
