/*
 * Fans out SDK action codes. notifyResult first passes the code to the single callback set by
 * init, then to each registered suspend callback. Each of them gets an empty message and null
 * data.
 */
package com.baidu.platform;

import com.baidu.platform.event.ActionBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 sdk 动作交给初始化时的回调与悬浮窗回调
 */
public class AdLauncher {
    private static FloatWindowCallback sInitCallback;
    /**
     * Each callback is kept once; contains uses equals, so adding the same listener twice leaves a
     * single entry.
     */
    private static final List<FloatWindowCallback> sSuspendCallbacks = new ArrayList<FloatWindowCallback>();

    static void init(FloatWindowCallback callback) {
        sInitCallback = callback;
    }

    static void addSuspendCallback(FloatWindowCallback callback) {
        if (callback != null && !sSuspendCallbacks.contains(callback)) {
            sSuspendCallbacks.add(callback);
        }
    }

    static void removeCallback(FloatWindowCallback callback) {
        sSuspendCallbacks.remove(callback);
    }

    static void launch(ActionBuilder action) {
        if (sInitCallback != null) {
            sInitCallback.onCallback(action.code, "", null);
        }
    }

    public static void notifyResult(ActionBuilder action) {
        launch(action);
        // Iterates over a copy, so a callback may add or remove callbacks during dispatch without
        // a ConcurrentModificationException.
        for (FloatWindowCallback callback : new ArrayList<FloatWindowCallback>(sSuspendCallbacks)) {
            callback.onCallback(action.code, "", null);
        }
    }
}
