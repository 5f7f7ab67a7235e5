package com.baidu.platformsdk.account;

/**
 * Result of a login page: 0 when the passport session is set, otherwise the failure code.
 */
public interface LoginCallback {
    void onLoginResult(int code, String message);
}
