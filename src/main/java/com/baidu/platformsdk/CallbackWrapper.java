/*
 * Wraps a result callback so any Exception it throws is logged and swallowed instead of reaching
 * the calling thread; Errors still propagate.
 */
package com.baidu.platformsdk;

import android.util.Log;

/**
 * 包装结果回调：回调内的异常只记日志，不让界面刷新的错误打断主线程
 */
public class CallbackWrapper {

    public static <T> ICallback<T> wrap(final ICallback<T> callback) {
        return new ICallback<T>() {
            @Override
            public void onCallback(int code, String message, T data) {
                try {
                    callback.onCallback(code, message, data);
                } catch (Exception e) {
                    Log.e("CallbackWrapper", "callback failed", e);
                }
            }
        };
    }
}
