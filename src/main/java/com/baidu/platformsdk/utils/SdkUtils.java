package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public final class SdkUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
