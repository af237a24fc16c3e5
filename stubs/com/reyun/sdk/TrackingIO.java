// Stand-in for the TrackingIO analytics SDK (not served by any registry): logs its calls.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {
    private static final String TAG = "TrackingIO";

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setPaymentStart(String orderId, String paymentType, String currency, float amount) {
        Log.i(TAG, "setPaymentStart orderId=" + orderId + " type=" + paymentType + " currency=" + currency + " amount=" + amount);
    }

    /**
     * This stub only logs the payment, unlike TrackingIO, which reports it to its analytics
     * service.
     */
    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        Log.i(TAG, "setPayment orderId=" + orderId + " type=" + paymentType + " currency=" + currency + " amount=" + amount);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
