/*
 * Creates the third-party SDK from the config's JSON, then drives it through callbacks. Init
 * success starts login, login success opens the game page with the login data appended to the
 * index URL, and init failure, login failure or cancel shows the relogin screen. Activity
 * lifecycle calls and the page's plugin calls are forwarded to the SDK, and status codes reach the
 * listener on the UI thread. startMicroClient must run before any forwarding method, since
 * mThirdSdk stays null until then.
 */
package com.zenvivel.hgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.thirdsdk.HGameResultCallback;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDK;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;

/**
 * 微端管理：按 MCConfig 启动第三方渠道SDK，登录后打开游戏页面，转发生命周期和页面的插件调用，
 * 并把状态（1 启动，2 SDK就绪，3 加载游戏页面，5 打开游戏中，18 需要重新登录）通知界面
 */
public class MicroClientManager {

    private final MainActivity mActivity;
    private final MCConfig mConfig;
    private MicroClientStatusChangeListener mListener;
    private HGameThirdSDK mThirdSdk;
    /**
     * Holds the context of the latest pay call; each new pay replaces it, and the pay result
     * callbacks answer this one.
     */
    private HGamePluginCallbackContext mPayCallbackContext;

    public MicroClientManager(MainActivity activity) {
        mActivity = activity;
        mConfig = MCConfig.getInstance(activity);
    }

    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener listener) {
        mListener = listener;
    }

    public void startMicroClient() {
        notifyStatus(1);
        // The result callback is handed over at construction, so SDK results come back through
        // mResultCallback.
        mThirdSdk = new HGameThirdSDKImpl(mActivity, mResultCallback, mConfig.getThirdConfigJson());
        mThirdSdk.initInApplication(mActivity.getApplication());
        mThirdSdk.init();
    }

    /**
     * Only task type 21 does anything; every other type is ignored.
     */
    public void startTask(Task task) {
        // 21: 重新登录任务
        if (task.taskType == 21) {
            mThirdSdk.relogin();
        }
    }

    public void onExecuteExtPlugin(String pluginName, String serviceName, HGamePluginCallbackContext callbackContext) {
        // The plugin name must equal mcThirdPt from the config; equals is called on the config
        // value, so a null pluginName simply fails the check.
        if (!mConfig.getMcThirdPt().equals(pluginName)) {
            callbackContext.error("不支持的插件：" + pluginName);
        } else if ("pay".equals(serviceName)) {
            // 支付结果由 onPaySuccess / onPayFail / onPayCancel 回给页面
            mPayCallbackContext = callbackContext;
            mThirdSdk.pay(callbackContext.getArgs());
        } else if ("reportRoleInfo".equals(serviceName)) {
            // Role info is reported and answered as a success at once, with an empty message,
            // without waiting for any result from the SDK.
            mThirdSdk.reportRoleInfo(callbackContext.getArgs());
            callbackContext.success("");
        } else {
            callbackContext.error("不支持的服务：" + serviceName);
        }
    }

    public void exitApplication() {
        mThirdSdk.exitApplication();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mThirdSdk.onCreate(activity, savedInstanceState);
    }

    public void onRestart() {
        mThirdSdk.onRestart();
    }

    public void onStart() {
        mThirdSdk.onStart();
    }

    public void onDestroy() {
        mThirdSdk.onDestroy();
    }

    public void onPause() {
        mThirdSdk.onPause();
    }

    public void onResume() {
        mThirdSdk.onResume();
    }

    public void onStop() {
        mThirdSdk.onStop();
    }

    public void onNewIntent(Intent intent) {
        mThirdSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mThirdSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mThirdSdk.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mThirdSdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        mThirdSdk.onSaveInstanceState(outState);
    }

    // 状态总在UI线程通知界面
    private void notifyStatus(final int status) {
        // runOnUiThread runs the listener at once when already on the UI thread and posts it
        // otherwise; mListener is read when the runnable runs, so a listener set after the post
        // still receives the status.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onMicroClientStatusChange(status);
                }
            }
        });
    }

    private void needRelogin() {
        mActivity.showReloginScreen();
        notifyStatus(18);
    }

    private final HGameResultCallback mResultCallback = new HGameResultCallback() {
        @Override
        public void onInitSuccess() {
            notifyStatus(2);
            // initLogin and then login run only after init succeeds, right after status 2.
            mThirdSdk.initLogin();
            mThirdSdk.login();
        }

        @Override
        public void onInitFail() {
            needRelogin();
        }

        @Override
        public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData data) {
            // Status 5 is sent before 3, both ahead of showGameView.
            notifyStatus(5);
            notifyStatus(3);
            // The text from toUrl is joined directly after the index URL, so any separator between
            // them must come from one of the two.
            mActivity.showGameView(mConfig.getMcIndexUrl() + data.toUrl());
        }

        @Override
        public void onLoginFail() {
            needRelogin();
        }

        @Override
        public void onLoginCancel() {
            needRelogin();
        }

        @Override
        public void onPaySuccess() {
            mPayCallbackContext.success("支付成功");
        }

        @Override
        public void onPayFail() {
            mPayCallbackContext.error("支付失败");
        }

        @Override
        public void onPayCancel() {
            mPayCallbackContext.error("取消支付");
        }

        @Override
        public void onExit() {
            mActivity.finish();
        }
    };

    public static class Task {
        /**
         * Package-private; read only by startTask.
         */
        final int taskType;

        public Task(int taskType) {
            this.taskType = taskType;
        }
    }

    public interface MicroClientStatusChangeListener {
        /**
         * Receives the codes from notifyStatus, always on the UI thread.
         */
        void onMicroClientStatusChange(int micClientStatus);
    }
}
