package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public final class SdkUtils {
    private static Context appContext;

    /** Keeps the application context for the SDK's later lookups. */
    public static void prepare(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
