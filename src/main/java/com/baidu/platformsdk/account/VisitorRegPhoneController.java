/*
 * Shows the guest screen that registers a phone account. Its one button opens the passport web
 * page in mode 5, with this controller as the LoginCallback. A successful registration binds the
 * new SAPI session to the guest through AccountSdk.bindAccount. Code 200 hands the account to the
 * parent AccountController. An exception opens the parent's registration-success screen. Any other
 * bind code only hides the loading.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class VisitorRegPhoneController implements View.OnClickListener, LoginCallback {
    View view;
    private Button regButton;
    SdkContext controller;
    AccountController parentController;
    private boolean active;
    private Context context;

    public VisitorRegPhoneController(SdkContext controller, AccountController parentController) {
        this.controller = controller;
        this.active = false;
        this.parentController = parentController;
        this.initView();
    }

    private void bindListeners() {
        this.regButton.setOnClickListener(this);
    }

    /**
     * Inflates the layout, finds the register button by resource name, and attaches this
     * controller as its click listener. Calling it again replaces the view and button.
     */
    final void initView() {
        this.context = this.controller.getContext();
        this.view = LayoutInflater.from(this.context).inflate(
            ResourceHelper.getResId(this.context, "bdp_view_controller_account_visitor_bind_bd_regphone",
                "layout"), null);
        this.regButton = this.view.findViewById(ResourceHelper.getResId(this.context, "btnReg", "id"));
        this.bindListeners();
    }

    @Override
    public final void onLoginResult(int resultCode, String resultMsg) {
        // On code 0, the session's bduss, username and uid are bound under an account-created
        // loading message. Other codes show the message, or the localized failure text when it is
        // null.
        if (resultCode == 0) {
            this.controller.showLoading(ResourceHelper.getResId(this.context,
                "bdp_dialog_loading_account_created_login", "string"));
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            String bduss = account.bduss;
            String username = account.username;
            String uid = account.uid;
            AccountSdk.bindAccount(this.context, username, bduss, uid, new AccountSdk.OnBindAccountListener() {
                @Override
                public final void onResult(int resultCode, String message, BindAccountResult result) {
                    // Codes other than 200 produce no toast or navigation. The screen stays as it
                    // is once the loading is hidden.
                    if (resultCode == 200) {
                        parentController.onLogin(result.account);
                    }

                    controller.hideLoading();
                }

                @Override
                public final void onException(Exception e) {
                    // A bind exception still moves to the registration-success screen instead of
                    // reporting an error.
                    parentController.showVisitorRegisterPhoneSuccess();
                    controller.hideLoading();
                }
            });
        } else {
            SdkLogger.log("BaiduPlatformSDK", "pass login fail");
            if (resultMsg == null) {
                resultMsg = this.controller.activityContext.activity
                    .getString(ResourceHelper.getResId(this.controller.activityContext.activity, "bdp_error_fail_login",
                        "string"));
            }
            ToastUtils.show(this.controller.getContext(), resultMsg);
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the register button triggers the web page. Clicks on any other view are ignored.
        if (view == this.regButton) {
            SapiWebActivityNew.show(this.controller.activityContext.activity, 5, this);
        }
    }
}
