package com.baidu.platform;

/**
 * 初始化参数，由 BDGameSDK.init 从 BDGameSDKSetting 生成
 */
public class SdkConfig {
    /** 业务区，0 为有效 */
    public int userType;
    public String appId;
    public String appKey;
    public GameSettings gameSettings = new GameSettings();
    public boolean enableAds;

    public static class GameSettings {
        /**
         * The SDKMode ordinal: 0 is ONLINE, 1 is WEAK_LINE.
         */
        public int mode;
    }
}
