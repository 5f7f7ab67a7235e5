package com.baidu.platformsdk.account.realname;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.account.realname.model.AuthResult;

/**
 * The verification page's outcome: verified passes the real-name step (on the main thread, the
 * page's bridge runs on its own); closing the page ends the login, with no session user.
 */
final class AuthSuccessListener implements AuthenticateH5ViewController.AuthenticateListener {
    private final RealNameAuthController controller;

    AuthSuccessListener(RealNameAuthController controller) {
        this.controller = controller;
    }

    @Override
    public void onAuthSuccess(AuthResult authResult) {
        // Posted to the UI thread because the page calls back from its own thread. Code 0 with a
        // null message means passed.
        controller.context.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.onResult(true, 0, null);
            }
        });
    }

    @Override
    public void onClose() {
        // Logout runs before finish, so the session user is already gone when the host closes.
        SessionManager.Holder.INSTANCE.logout(controller.context.activity);
        controller.context.finish();
    }
}
