// Stand-in for the float view library's HuChiFloatView (not served by any registry):
// a small square with a red dot that ImageViewVisible/ImageViewGone show and hide.
package ui.anew.com.myfloatview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class HuChiFloatView extends FrameLayout {
    private static final String TAG = "HuChiFloatView";
    static View sRedDot;

    HuChiFloatView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
        View redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(View.GONE);
        addView(redDot, new FrameLayout.LayoutParams(12, 12, Gravity.TOP | Gravity.RIGHT));
        sRedDot = redDot;
    }

    public static void ImageViewVisible() {
        Log.i(TAG, "ImageViewVisible");
        if (sRedDot != null) {
            sRedDot.setVisibility(View.VISIBLE);
        }
    }

    public static void ImageViewGone() {
        Log.i(TAG, "ImageViewGone");
        if (sRedDot != null) {
            sRedDot.setVisibility(View.GONE);
        }
    }
}
