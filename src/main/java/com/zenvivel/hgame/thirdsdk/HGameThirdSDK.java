/*
 * Contract through which the host forwards application and activity lifecycle events to a channel
 * SDK and asks it to init, log in, pay, report roles, switch accounts and exit. Only onCreate
 * passes an Activity and the hooks after it get none, so an implementation that needs one keeps
 * what onCreate gave.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 第三方渠道SDK接入接口：微端通过它转发生命周期并调用登录、支付、角色上报、退出
 */
public interface HGameThirdSDK {

    void attachBaseContext(Application application);

    void initInApplication(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void init();

    void initLogin();

    void login();

    void relogin();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void initPay();

    /** 支付，参数为游戏页面传来的订单JSON */
    void pay(String payJsonData);

    /** 上报角色信息，参数为游戏页面传来的角色JSON */
    void reportRoleInfo(String data);

    void switchAccount();

    void onDestroy();

    void onNewIntent(Intent intent);

    void exitApplication();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Application-level counterpart of onConfigurationChanged.
     */
    void onApplicationConfigurationChanged(Configuration newConfig);
}
