package com.belsano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

/**
 * 游戏调用 SDK 的接口
 */
public interface BELSANOInterface {
    /** 注册回调监听者 */
    void registerListener(Context context, NBResult gameNBResult);

    /** 初始化SDK */
    void init(Context context, NBResult gameNBResult);

    /** 登陆账号 */
    void login();

    /** 上传游戏中的服务器与角色信息 */
    void submitServerAndRole(NBServerRoleSubmitTypes submitType, Map<String, String> info);

    /** 支付 */
    void pay(NBPayInfo payInfo);

    /** 注销 */
    void logout();

    /** 切换账号 */
    void switchAccount();

    /** 退出游戏 */
    void exit();

    /** 无返回结果时，判断游戏是否需要退出 */
    boolean isExitGame();

    /** 绑定手机 */
    void bindPhone();

    /** 提供给游戏主动结束SDK使用 */
    void finish();

    /** 活动开始 */
    void onStart();

    /** 活动重启 */
    void onRestart();

    /** 活动暂停 */
    void onPause();

    /** 活动恢复 */
    void onResume();

    /** 活动结束 */
    void onStop();

    /** 活动销毁 */
    void onDestory();

    /** 重启活动（接受新的 Intent） */
    void onNewIntent(Intent intent);

    /** 窗体附加 */
    void onAttachedToWindow();

    /** 活动结果回调 */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** 配置变化 */
    void onConfigurationChanged(Configuration newConfig);
}
