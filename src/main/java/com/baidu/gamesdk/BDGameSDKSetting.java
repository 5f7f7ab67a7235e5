package com.baidu.gamesdk;

/**
 * What the game tells the SDK at init: its id and key, the server domain, the screen orientation.
 */
public class BDGameSDKSetting {

    public enum Domain { DEBUG, RELEASE }

    public enum Orientation { LANDSCAPE, PORTRAIT }

    /** WEAK_LINE: the login page makes a local guest without asking the server. */
    public enum SDKMode { ONLINE, WEAK_LINE }

    private int appId;
    private String appKey;
    /**
     * Defaults: a game that sets none of these gets RELEASE, PORTRAIT and ONLINE.
     */
    private Domain domain = Domain.RELEASE;
    private Orientation orientation = Orientation.PORTRAIT;
    /**
     * initPlatform sends this as its ordinal in gameSettings.mode.
     */
    private SDKMode mode = SDKMode.ONLINE;

    public int getAppID() {
        return appId;
    }

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public SDKMode getMode() {
        return mode;
    }
}
