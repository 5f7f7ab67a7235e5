package com.baidu.platformsdk.wxpay;

/**
 * The installed WeChat: supportLevel 0 missing, 1 too old, 2 usable; updateVersion is the version
 * code of a too old one (0 otherwise).
 */
public class WechatInstallInfo {
    public int supportLevel;
    /**
     * Stays 0 unless supportLevel is 1.
     */
    public int updateVersion;
}
