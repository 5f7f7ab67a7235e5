package com.baidu.platformsdk.net;

/**
 * The server's switches, filled from the server at init; the defaults hold until then.
 */
public final class SdkConfig {
    public static final class Holder {
        public static SdkConfig INSTANCE = new SdkConfig();
    }

    public String guestMode = "1";
    public String guestUpgradeType = "0";
    public String registerType = "1";
    public boolean realNameEnabled;
    public boolean forceRealName;
}
