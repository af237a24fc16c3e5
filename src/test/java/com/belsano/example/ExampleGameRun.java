/*
 * Runs the example activity under Robolectric against an NBServer on the port used by
 * ConstNB.NB_URL, then prints whether the channel login dialog appeared. It asserts nothing.
 */
package com.belsano.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import nbserver.NBServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * 运行示例游戏（不做断言，默认测试不跑它）：mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        NBServer server = NBServer.start(8810);
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            // 初始化的两秒
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Polls up to 500 times with 10 ms sleeps, about five seconds, so answers from worker
            // threads can reach the main looper until a dialog shows.
            for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("渠道的登录对话框：" + (dialog == null ? "没有出现" : shadowOf(dialog).getTitle()));
        } finally {
            // Stopping the server in finally frees the port for other tests, even when activity
            // setup throws.
            server.stop();
        }
    }
}
