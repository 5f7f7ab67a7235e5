/*
 * Reads screen size, density and orientation from the given context's resources. prepare keeps one
 * application context in a static field, and later calls of prepare cannot replace it.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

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
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1) in portrait, SCREEN_ORIENTATION_LANDSCAPE (0) in landscape. */
    public static int getOrientation(Context context) {
        // Any orientation other than landscape, including undefined, maps to portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The shorter side of the display, the width it has in portrait. */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080x2340 screen this is 1080 whether the device is held upright or sideways.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
