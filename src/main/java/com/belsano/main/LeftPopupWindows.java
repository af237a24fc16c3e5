/*
 * Builds the left-edge popup that NB.getLeftPopupWindows creates once and caches. It holds a
 * WebView showing the pop_url from the init answer, a customer-service button with a red unread
 * dot, and a back button that dismisses the window. showKefuRed makes the dot visible, and
 * pressing the service button hides it before calling BELSANO's QiYuonClick.
 */
package com.belsano.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.belsano.helper.NBUtils;
import com.belsano.manifest.R;

/**
 * 屏幕左侧弹出的菜单：网页、客服入口和返回
 */
public class LeftPopupWindows extends PopupWindow {
    private static final String TAG = "LeftPopupWindows";

    private View mImageRed;

    /**
     * 构造左侧弹窗
     *
     * @param activity 所在的活动
     * @param url      网页地址，为 null 时用 NB 的弹窗地址
     */
    public LeftPopupWindows(Activity activity, String url) {
        super(activity);
        // With a null url the popup takes NB's pop_url, which is filled in only by a successful
        // init answer. The URL is loaded once in this constructor.
        if (url == null) {
            url = NB.getInstance().getPopUrl();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.nb_mm, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimationLeftFade);
        // Together with the background drawable set below, these settings let a touch outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mImageRed = view.findViewById(R.id.mm_ImageRed);

        WebView webView = (WebView) view.findViewById(R.id.mm_WebV);
        // JavaScript is enabled for the page, and a plain WebViewClient keeps link navigation
        // inside this WebView instead of handing it to an external browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        NBUtils.log(TAG, "加载:" + url);
        webView.loadUrl(url);

        view.findViewById(R.id.kefuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageRed.setVisibility(View.GONE);
                BELSANO.getInstance().QiYuonClick();
            }
        });
        view.findViewById(R.id.mm_im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示客服未读消息红点
     */
    public void showKefuRed() {
        mImageRed.setVisibility(View.VISIBLE);
    }
}
