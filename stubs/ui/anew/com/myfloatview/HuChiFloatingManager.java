// Stand-in for the float view library's HuChiFloatingManager (not served by any registry):
// attaches, detaches and removes one small float view on the activity's content view.
package ui.anew.com.myfloatview;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HuChiFloatingManager {
    private static final String TAG = "HuChiFloatingManager";
    private static HuChiFloatingManager sInstance;
    private HuChiFloatView mFloatView;

    private HuChiFloatingManager() {
    }

    public static synchronized HuChiFloatingManager getInstance() {
        if (sInstance == null) {
            sInstance = new HuChiFloatingManager();
        }
        return sInstance;
    }

    public void attach(Activity activity) {
        Log.i(TAG, "attach");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (mFloatView == null) {
            mFloatView = new HuChiFloatView(activity);
        }
        if (mFloatView.getParent() == content) {
            return;
        }
        if (mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        content.addView(mFloatView, new FrameLayout.LayoutParams(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    public void detach(Activity activity) {
        Log.i(TAG, "detach");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (mFloatView != null && mFloatView.getParent() == content) {
            content.removeView(mFloatView);
        }
    }

    public void remove() {
        Log.i(TAG, "remove");
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
        HuChiFloatView.sRedDot = null;
    }
}
