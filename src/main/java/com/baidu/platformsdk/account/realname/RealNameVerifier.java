package com.baidu.platformsdk.account.realname;

import android.app.Activity;

import com.baidu.platform.ui.BDContainerActivity;

/**
 * The real-name step of a login the server answered with 95, run in the SDK host showing that
 * login: the callback completes when the step passed.
 */
public final class RealNameVerifier {

    public static void verify(Activity activity, String message, final RealNameCallback callback) {
        new RealNameAuthController(((BDContainerActivity) activity).activityContext, new RealNameAuthController.AuthCallback() {
            @Override
            public void onResult(boolean passed, int code, String msg) {
                if (passed) {
                    callback.onComplete();
                }
            }
        }).start();
    }
}
