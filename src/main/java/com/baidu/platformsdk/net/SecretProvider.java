package com.baidu.platformsdk.net;

import com.baidu.platformsdk.core.SdkParams;

/**
 * The app's secret key (set at init), under which the login user is stored.
 */
public final class SecretProvider {

    /**
     * Reads SdkParams on every call, so a key set later at init is picked up.
     */
    public static String get() {
        return SdkParams.getInstance().appKey;
    }
}
