/*
 * Events that a channel SDK reports to its host: success or failure of init, success, failure or
 * cancel of login and pay, and exit.
 */
package com.zenvivel.hgame.thirdsdk;

/**
 * 第三方渠道SDK的结果回调，由微端实现
 */
public interface HGameResultCallback {

    void onInitSuccess();

    void onInitFail();

    /** 登录成功，切换账号后也会再次回调 */
    void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data);

    void onLoginFail();

    void onLoginCancel();

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();

    /** 退出游戏 */
    void onExit();
}
