package com.baidu.platformsdk.utils;

import android.content.Context;

public class SdkUtils {
    private static Context appContext;

    /** Keeps the application context for the SDK's later lookups. */
    public static void prepare(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
