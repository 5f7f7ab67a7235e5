/*
 * Shows a toast when the real-name check fails, and reads the session id held by the SdkParams
 * singleton.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.platformsdk.core.SdkParams;

/**
 * Helpers of the real-name check.
 */
public final class AuthUtils {

    public static void showError(Activity activity, String message, int errorCode) {
        // A null or empty message falls back to a fixed text that carries the code, so errorCode 5
        // shows that text followed by (5).
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? "实名认证失败(" + errorCode + ")" : message);
    }

    public static String getSessionId(Activity activity) {
        return SdkParams.getInstance().getSessionId();
    }
}
