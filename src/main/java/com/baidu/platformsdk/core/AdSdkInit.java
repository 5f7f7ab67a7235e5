/*
 * Logs on the first call whether mob ads are supported; the static flag turns every later call
 * into a no-op.
 */
package com.baidu.platformsdk.core;

import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;

/**
 * 广告 sdk 初始化；本程序不带广告 sdk，只记一次日志
 */
public class AdSdkInit {
    private static boolean initialized;

    public static void init() {
        if (!initialized) {
            initialized = true;
            Log.i("AdSdkInit", "mob ad supported: " + BDGameSDK.isSupportMobAd());
        }
    }
}
