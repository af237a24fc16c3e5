/*
 * Minimal game activity that shows the integration order. It calls BELSANO.init in onCreate,
 * starts login only after code 100, and forwards each lifecycle callback to the BELSANO method of
 * the same name after calling super. Every code the SDK returns, whatever call produced it,
 * arrives in the one callback given to init and is printed.
 */
package com.belsano.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsano.helper.NBResult;
import com.belsano.main.BELSANO;

import java.util.Map;

/**
 * 示例游戏：初始化 SDK，初始化成功后登录，把活动回调转给 SDK，打印收到的每个结果
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same NBResult receives every later code as well, which is why login is started from
        // inside it.
        BELSANO.getInstance().init(this, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> result) {
                System.out.println("游戏收到 " + nbResultCode + " " + result);
                // 100 is the init success code, the same one GameTestBase.init waits for; login is
                // started only after it.
                if (nbResultCode == 100) {
                    BELSANO.getInstance().login();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        BELSANO.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BELSANO.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BELSANO.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BELSANO.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BELSANO.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK's method is spelled onDestory, and it is called from the platform's onDestroy.
        BELSANO.getInstance().onDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BELSANO.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BELSANO.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This callback reaches the activity only for changes the manifest declares as handled. Other
     * changes recreate the activity, and onCreate then runs init again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BELSANO.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BELSANO.getInstance().onAttachedToWindow();
    }
}
