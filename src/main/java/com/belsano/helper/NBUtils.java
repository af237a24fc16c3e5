/*
 * Static helpers shared by the SDK: debug logging, reading the NB_CHID channel value from the
 * manifest meta-data, downloading and PNG-encoding bitmaps, and reading the app label and version
 * name. NB.initAfter sends getCHID's result as the chid field of its init request. None of the
 * methods keep state between calls.
 */
package com.belsano.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 工具方法
 */
public class NBUtils {
    private static final String TAG = "NBUtils";

    /** 打印日志 */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** 读取应用 meta-data 中的渠道号 NB_CHID，没有时为 "" */
    public static String getCHID(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get("NB_CHID") != null) {
                // aapt 会把数字样的值存成 int
                return String.valueOf(metaData.get("NB_CHID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed package lookup is caught here; the method then falls through to the
            // empty result below.
            log(TAG, "getCHID:" + e);
        }
        // Reached when meta-data is absent, when it has no NB_CHID entry, or after the lookup
        // failure above.
        return "";
    }

    /** 下载网络图片（在子线程中下载并等待结果），失败时为 null */
    public static Bitmap returnBitMap(final String url) {
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    conn.disconnect();
                }
            }
        });
        // The download runs on its own thread because Android forbids network access on the main
        // thread, yet task.get still blocks the caller until it ends; each 5000 ms timeout bounds
        // the connect and the read separately.
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // Any exception from call, such as a timeout or an HTTP error status that makes
            // getInputStream throw, arrives wrapped by task.get and becomes null. If decodeStream
            // cannot read the data, its null result passes straight through without reaching this
            // branch.
            log(TAG, "returnBitMap " + url + ":" + e);
            return null;
        }
    }

    /** 图片转为 PNG 字节，needRecycle 为 true 时回收图片 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling comes after compress has written the pixels into out, so the returned
            // bytes stay valid while the bitmap itself can no longer be drawn.
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** 应用名称 */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** 应用版本名，出错时为 "" */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
