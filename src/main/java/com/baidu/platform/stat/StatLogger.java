/*
 * There are two logging paths. The overloads without a context only write a debug line under the
 * StatLogger tag, while those taking a context pass the event to StatHelper.
 */
package com.baidu.platform.stat;

import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.utils.StatHelper;

/**
 * 悬浮计与初始化的统计
 */
public class StatLogger {
    private static final String TAG = "StatLogger";
    private static final StatLogger INSTANCE = new StatLogger();

    public static StatLogger getInstance() {
        return INSTANCE;
    }

    public static void log() {
        Log.d(TAG, "stat");
    }

    public static void log(String event) {
        Log.d(TAG, "stat " + event);
    }

    /**
     * Same as onEvent; nothing is written to the debug log here.
     */
    public static void log(Context context, String event) {
        onEvent(context, event);
    }

    public static void onEvent(Context context, String event) {
        StatHelper.getInstance(context).onEvent(event);
    }
}
