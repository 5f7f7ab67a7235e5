package com.baidu.platformsdk.account.realname;

import android.app.Activity;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.SessionManager;

/**
 * The real-name step of a login the server answered with 95, run in the SDK host showing that
 * login: the callback completes when the step passed; a step that did not pass ends that login
 * with no session user.
 */
public final class RealNameVerifier {

    public static void verify(final Activity activity, String message, final RealNameCallback callback) {
        // The activity must be a BDContainerActivity; any other activity throws ClassCastException
        // here.
        new RealNameAuthController(((BDContainerActivity) activity).activityContext, new RealNameAuthController.AuthCallback() {
            @Override
            public void onResult(boolean passed, int code, String msg) {
                if (passed) {
                    callback.onComplete();
                } else {
                    // A failed step logs out without calling the callback.
                    SessionManager.Holder.INSTANCE.logout(activity);
                }
            }
        }).start();
    }
}
