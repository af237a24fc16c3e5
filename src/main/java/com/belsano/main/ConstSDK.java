package com.belsano.main;

/**
 * 渠道与统计 SDK 的参数：接入方按各自游戏替换这些值
 */
public class ConstSDK {
    // TrackingIO 的 appkey（为空时不初始化 TrackingIO）
    public static final String TKIO_APPKEY = "tkio-sample-appkey";
    // 渠道的游戏ID
    public static final String GAME_ID = "1001";
    // 渠道的 apikey（角色上报签名用）
    public static final String API_KEY = "sample-api-key";
    // 角色上报的 AES 密钥（16 位）
    public static final String AES_KEY = "sampleaeskey1234";
    // 酷币兑换比例
    public static final int CONVERTIBLE_PROPORTION = 10;
}
