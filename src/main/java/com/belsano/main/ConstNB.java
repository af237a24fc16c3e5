package com.belsano.main;

/**
 * NB 的参数：接入方按各自游戏替换这些值
 */
public class ConstNB {
    // true 时每笔支付都按 1 元向渠道下单（仅供测试）
    public static final boolean DEBUG = false;
    // 游戏ID
    public static final String GAME_ID = "1001";
    // 平台ID
    public static final String PF_ID = "belsano";
    // NB 服务器地址
    public static final String NB_URL = "http://127.0.0.1:8810/";
}
