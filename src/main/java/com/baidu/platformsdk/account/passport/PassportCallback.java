package com.baidu.platformsdk.account.passport;

/**
 * The result of a passport (WeChat / QQ) sign-in.
 */
public interface PassportCallback {
    void onSuccess();

    /**
     * error.message is the sign-in page's message, passed on unchanged.
     */
    void onFailure(PassportError error);
}
