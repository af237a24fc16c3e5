/*
 * Base for the SDK tests. It starts one NBServer per test class on the port in ConstNB.NB_URL,
 * builds a fresh Robolectric activity per test, and provides mGame, an NBResult that records every
 * code and a copy of every result map in arrival order. Server answers come back from worker
 * threads through the main looper, so the helpers repeatedly idle the looper and sleep until the
 * wanted code or log appears. await remembers how far it has read, so successive awaits consume
 * results in order.
 */
package com.belsano.main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.belsano.helper.NBResult;

import nbserver.NBServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试的游戏一方：NB 服务器替身、一个活动，以及记下 BELSANO 回给游戏的每个结果
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static NBServer sServer;

    protected Activity mActivity;
    protected final List<Integer> mCodes = new ArrayList<Integer>();
    protected final List<Map<String, String>> mResults = new ArrayList<Map<String, String>>();
    /**
     * Index just past the last result await returned; codes before it are never matched again.
     */
    private int mSeen;

    protected final NBResult mGame = new NBResult() {
        @Override
        public void onResult(int nbResultCode, Map<String, String> result) {
            mCodes.add(nbResultCode);
            // Copied because the SDK can pass one shared map, such as NBResult.DEFAULT_RESULT, to
            // many calls.
            mResults.add(new HashMap<String, String>(result));
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = NBServer.start(8810);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void newGame() throws Exception {
        // 单例在同一个 Robolectric 沙箱的测试之间保留，每个测试从新的 SDK 开始
        for (Class<?> c : new Class<?>[]{BELSANO.class, NB.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The static sShareConfigs map also survives between tests, so it is emptied as well.
        Field shares = BELSANO.class.getDeclaredField("sShareConfigs");
        shares.setAccessible(true);
        ((Map<?, ?>) shares.get(null)).clear();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 运行主线程上已到期的任务 */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等游戏收到 code（在上次等到的结果之后），返回其结果 */
    protected Map<String, String> await(int code) throws InterruptedException {
        // Makes up to 500 rounds of idle plus a 10 ms sleep, about five seconds, before failing.
        // With codes [102, 100, 202] and mSeen 0, await(100) returns the map at index 1 and sets
        // mSeen to 2.
        for (int i = 0; i < 500; i++) {
            idle();
            for (int at = mSeen; at < mCodes.size(); at++) {
                if (mCodes.get(at) == code) {
                    mSeen = at + 1;
                    return mResults.get(at);
                }
            }
            Thread.sleep(10);
        }
        fail("游戏没有收到 " + code + "，收到的是 " + mCodes);
        // fail always throws, so this line exists only to satisfy Java's return rule.
        return null;
    }

    /** 初始化并等到 100 */
    protected void init() throws InterruptedException {
        BELSANO.getInstance().init(mActivity, mGame);
        // Advancing the clock two seconds runs any delayed main-looper tasks scheduled during init
        // before the wait for 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(100);
    }

    /** 在渠道的登录对话框里输入帐号并点登录 */
    protected Map<String, String> signIn(String account) throws InterruptedException {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return await(200);
    }

    /** 初始化并以 account 登录 */
    protected Map<String, String> login(String account) throws InterruptedException {
        init();
        BELSANO.getInstance().login();
        // Each login goes through init again, starting from the fresh singletons set up by
        // newGame.
        return signIn(account);
    }

    /** 替身以 tag 打出的日志 */
    protected static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** 等 tag 打出含 part 的日志（替身可能在子线程里打） */
    protected static String awaitLog(String tag, String part) throws InterruptedException {
        // Uses the same polling as await, but matches any log message for tag that contains part.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String msg : logs(tag)) {
                if (msg.contains(part)) {
                    return msg;
                }
            }
            Thread.sleep(10);
        }
        fail(tag + " 没有打出 " + part + "：" + logs(tag));
        return null;
    }
}
