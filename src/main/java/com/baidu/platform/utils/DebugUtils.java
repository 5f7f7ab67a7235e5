/*
 * Debug output gated by DebugConfig.enabled: each log line goes to logcat and is appended to one
 * shared buffer that hasMessage and getMessage expose for display.
 */
package com.baidu.platform.utils;

import android.os.Build;
import android.util.Log;

public class DebugUtils {
    private static final StringBuilder sMessage = new StringBuilder();

    public static boolean isDebug() {
        return DebugConfig.enabled;
    }

    /**
     * 调试信息：写日志，并收集起来供悬浮计弹框显示
     */
    public static void log(String key, String value) {
        if (!isDebug()) {
            return;
        }
        Log.d("DebugUtils", key + ": " + value);
        sMessage.append(key).append(": ").append(value).append('\n');
    }

    public static String getInfo() {
        return Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static boolean hasMessage() {
        // Turning debug off hides gathered text here without clearing the buffer.
        return isDebug() && sMessage.length() > 0;
    }

    public static String getMessage() {
        return sMessage.toString();
    }
}
