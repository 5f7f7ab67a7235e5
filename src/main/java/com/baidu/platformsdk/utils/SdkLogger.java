/*
 * Writes debug and error lines under a fixed tag unless a tag is passed in; String.valueOf logs a
 * null message as the text "null".
 */
package com.baidu.platformsdk.utils;

import android.util.Log;

public final class SdkLogger {
    private static final String TAG = "BaiduPlatformSDK";

    public static void log() {
        Log.d(TAG, "");
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError() {
        Log.e(TAG, "");
    }
}
