package com.baidu.platformsdk.utils;

import android.os.SystemClock;

/**
 * Drops a tap that follows the last allowed one within half a second.
 */
public class ClickUtils {
    private static long lastClick;

    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // lastClick is shared by all callers, so one allowed tap blocks every other tap for 500
        // ms.
        if (now - lastClick < 500) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
