/*
 * Logger bound to one tag; tag and of are the same factory, each returning a new instance that
 * logs at debug level.
 */
package com.baidu.platform.utils;

import android.util.Log;

public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil tag(String tag) {
        return new LogUtil(tag);
    }

    public static LogUtil of(String tag) {
        return tag(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
