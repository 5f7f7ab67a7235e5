/*
 * Holds the app's id, key, channel and session id in one shared instance with public, mutable
 * fields; Request.prepare fills the session id only when it is still null.
 */
package com.baidu.platformsdk.core;

/**
 * The app's parameters, set at init.
 */
public final class SdkParams {
    private static final SdkParams INSTANCE = new SdkParams();
    public String appId;
    public String appKey;
    public String channelId;
    public String sessionId;

    public static SdkParams getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getChannelId() {
        return channelId;
    }
}
