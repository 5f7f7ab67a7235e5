package com.baidu.platformsdk.net;

import java.util.Map;

/**
 * The server's switches, filled from the server at init; the defaults hold until then.
 */
public final class SdkConfig {
    /**
     * INSTANCE is not final, so the whole config can be replaced at once.
     */
    public static final class Holder {
        public static SdkConfig INSTANCE = new SdkConfig();
    }

    /**
     * Server switches kept as strings; these defaults stand until the server's values are set.
     */
    public String guestMode = "1";
    public String guestUpgradeType = "0";
    public String registerType = "1";
    public boolean realNameEnabled;
    public boolean forceRealName;
    /** The login announcement (type and text) and the ad place ids by place (inter, banner, reward). */
    public String actionAnnoType;
    public String actionAnnoContent;
    public Map<String, String> adPlaces;
}
