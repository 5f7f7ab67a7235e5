/*
 * Decides whether the logged-in user passes the real-name check and reports the outcome through
 * AuthCallback. start reports a pass when the config disables the check and a failure with code 1
 * when nobody is logged in. Otherwise it asks the server through AccountSdk while a loading dialog
 * is shown. A server result code of "0" opens AuthenticateH5ViewController with the returned URL;
 * any other code shows an error, then passes or fails with code 2 depending on allowSkip and
 * skipFlag. Outcomes decided here go through onResult, which turns a failure into a pass when
 * forceRealName is off.
 */
package com.baidu.platformsdk.account.realname;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.model.AuthResult;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.utils.AuthUtils;
import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.platformsdk.widget.LoadingDialog;
import com.baidu.platformsdk.account.SessionManager;

public final class RealNameAuthController {
    /**
     * Sent as "0" when true and "1" when false, both to checkRealName and as the page's from
     * value. When true, a non-zero server result still passes.
     */
    public boolean allowSkip = true;
    ActivityContext context;
    LoadingDialog loadingDialog;
    String userName;
    private AuthCallback callback;

    public RealNameAuthController(ActivityContext activityContext, AuthCallback authCallback) {
        this.context = activityContext;
        this.callback = authCallback;
        this.loadingDialog = new LoadingDialog(activityContext.activity);
    }

    public final void start() {
        if (SdkConfig.Holder.INSTANCE.realNameEnabled) {
            LoginUser loginUser = SessionManager.Holder.INSTANCE.getLoginUser();
            new StringBuilder("LoginUser: ").append(loginUser);
            SdkLogger.log();
            if (loginUser != null) {
                checkRealNameStatus(loginUser);
                return;
            }
            onResult(false, 1, null);
            return;
        }
        new StringBuilder("realNameAuthOpen: ").append(SdkConfig.Holder.INSTANCE.realNameEnabled);
        SdkLogger.log();
        onResult(true, 0, null);
    }

    /**
     * Example: passed false with forceRealName off still reports true, keeping the code and
     * message; only with forceRealName on does a failure arrive as false.
     */
    public final void onResult(boolean passed, int code, String message) {
        boolean forceRealName = SdkConfig.Holder.INSTANCE.forceRealName;
        this.callback.onResult(passed || !forceRealName, code, message);
    }

    private void checkRealNameStatus(final LoginUser loginUser) {
        this.loadingDialog.loadStatusShow(null);
        AccountSdk.checkRealName(this.context.activity, loginUser.token, this.allowSkip ? "0" : "1", new ICallback() {
            @Override
            public final void onCallback(int code, String message, Object data) {
                AuthResult authResult = (AuthResult) data;
                RealNameAuthController.this.loadingDialog.loadStatusHide();
                // A failed call, or one with no parsed result, fails with the server's code and
                // message and opens no page.
                if (code != 0 || authResult == null) {
                    RealNameAuthController.this.onResult(false, code, message);
                    return;
                }
                if ("0".equals(authResult.resultCode)) {
                    RealNameAuthController.this.userName = authResult.userName;
                    // From here the page's success or close goes to AuthSuccessListener, which is
                    // given this controller; the token also goes to the page as accessToken.
                    RealNameAuthController.this.context.showController(new AuthenticateH5ViewController(RealNameAuthController.this.context, authResult.url, loginUser.token, !RealNameAuthController.this.allowSkip ? "1" : "0", new AuthSuccessListener(RealNameAuthController.this)), null);
                } else {
                    AuthUtils.showError(RealNameAuthController.this.context.activity, authResult.message, authResult.getErrorCode());
                    // Passes when skipping is allowed or the server's skipFlag is "0"; otherwise
                    // fails with code 2, carrying the server's extraData as the message.
                    if (RealNameAuthController.this.allowSkip || authResult.skipFlag.equals("0")) {
                        RealNameAuthController.this.onResult(true, 0, null);
                    } else {
                        RealNameAuthController.this.onResult(false, 2, authResult.extraData);
                    }
                }
            }
        });
    }

    public interface AuthCallback {
        void onResult(boolean passed, int code, String message);
    }
}
