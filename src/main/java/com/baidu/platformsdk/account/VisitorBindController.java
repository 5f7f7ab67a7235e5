/*
 * Shows the guest screen for linking a Baidu, WeChat or QQ account. All three buttons share one
 * click listener. It shows loading, lets AccountSdk.showAction run or refuse the action, and then
 * dispatches on which button was tapped. The controller is the LoginCallback for every path. A
 * successful login reads the current SapiAccount session and binds it to the guest through
 * AccountSdk.bindAccount, and the outcome is reported to the parent AccountController. A failed
 * login only shows a toast.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.request.ClickActionListener;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.SdkLogger;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class VisitorBindController implements View.OnTouchListener, LoginCallback {
    SdkContext controller;
    AccountController parentController;
    private boolean shown;
    private Context context;
    private int mode;
    private View view;
    private LinearLayout loginButton;
    private LinearLayout qqButton;
    private LinearLayout wechatButton;

    /**
     * The view is inflated right away, so getView returns this instance unless the view has been
     * cleared.
     */
    public VisitorBindController(SdkContext controller, AccountController parentController) {
        this.controller = controller;
        this.shown = true;
        this.parentController = parentController;
        this.mode = 1;
        this.initView();
    }

    private void initView() {
        this.context = this.controller.getContext();
        // The layout and view ids are looked up by resource name at runtime. A renamed resource in
        // the layout would break these lookups, not the compile.
        this.view = LayoutInflater.from(this.context).inflate(ResourceHelper.getResId(this.context, "bdp_view_controller_account_visitor_bind_bd_account", "layout"), null);
        this.loginButton = this.view.findViewById(ResourceHelper.getResId(this.context, "btnLogin", "id"));
        this.wechatButton = this.view.findViewById(ResourceHelper.getResId(this.context, "btnOtherLoginWx", "id"));
        this.qqButton = this.view.findViewById(ResourceHelper.getResId(this.context, "btnOtherLoginQQ", "id"));
        this.bindListeners();
    }

    private void bindListeners() {
        // onTouch always returns false, so touches are never consumed and the click listener below
        // still fires.
        this.loginButton.setOnTouchListener(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(final View clickedView) {
                ClickActionListener listener = new ClickActionListener(VisitorBindController.this.context) {
                    @Override
                    public final void onAction(Context context) {
                        // Dispatch compares the clicked view by identity against the three stored
                        // buttons. A view not among them only gets its loading hidden.
                        if (clickedView == VisitorBindController.this.loginButton) {
                            StatHelper.getInstance(VisitorBindController.this.controller.activityContext.activity).onEvent("guest_up_baidu_click");
                            // Opens the passport web page in mode 8 with this controller as
                            // callback, so the result arrives in onLoginResult.
                            SapiWebActivityNew.show(VisitorBindController.this.controller.activityContext.activity, 8, VisitorBindController.this);
                        } else if (clickedView == VisitorBindController.this.wechatButton) {
                            // Type 2 selects the guest-upgrade stat events. A new handler is made
                            // per click, and it reports back to this controller's onLoginResult.
                            new ThirdPartyLoginHandler(VisitorBindController.this.controller, VisitorBindController.this).loginWithWechat(2);
                        } else if (clickedView == VisitorBindController.this.qqButton) {
                            new ThirdPartyLoginHandler(VisitorBindController.this.controller, VisitorBindController.this).loginWithQq(2);
                        }
                        // Hides the loading shown before showAction once the flow has been
                        // launched, not when the login finishes.
                        VisitorBindController.this.controller.hideLoading();
                    }

                    @Override
                    public final void onActionError(Context context, int resultCode, String resultMsg) {
                        ToastUtils.show(context, resultMsg);
                        VisitorBindController.this.controller.hideLoading();
                    }
                };
                // Loading is shown before the action check so the user sees progress; both
                // onAction and onActionError hide it again.
                VisitorBindController.this.controller.showLoading(null);
                AccountSdk.showAction(VisitorBindController.this.context, listener);
            }
        };
        this.loginButton.setOnClickListener(listener);
        this.wechatButton.setOnClickListener(listener);
        this.qqButton.setOnClickListener(listener);
        this.setLoginButtonEnabled();
    }

    /**
     * Unconditionally enables the Baidu login button.
     */
    private void setLoginButtonEnabled() {
        this.loginButton.setEnabled(true);
    }

    /**
     * Rebuilds the view and its listeners if it is null, and otherwise returns the existing one.
     */
    public final View getView() {
        if (this.view == null) {
            this.initView();
        }
        return this.view;
    }

    @Override
    public final void onLoginResult(int resultCode, String resultMsg) {
        if (resultCode == 0) {
            this.controller.showLoading(ResourceHelper.getResId(this.controller.getContext(), "bdp_dialog_loading_login", "string"));
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            String bduss = account.bduss;
            String username = account.username;
            String uid = account.uid;
            AccountSdk.bindAccount(this.controller.getContext(), username, bduss, uid, new AccountSdk.OnBindAccountListener() {

                @Override
                public final void onResult(int bindCode, String message, BindAccountResult result) {
                    // Only HTTP-style code 200 counts as a successful binding; a refusal goes to the
                    // page's dialog, any other code logs out and returns to the previous screen.
                    if (bindCode == 200) {
                        ToastUtils.show(VisitorBindController.this.controller.getContext(), "账号关联成功");
                        VisitorBindController.this.parentController.onLogin(result.account);
                    } else if (bindCode == 80011 || bindCode == 80012) {
                        VisitorBindController.this.parentController.onLoginResult(bindCode, message);
                    } else {
                        ToastUtils.show(VisitorBindController.this.controller.getContext(), "账号关联失败");
                        SdkApp.logout();
                        VisitorBindController.this.parentController.showBeforeShow();
                    }

                    // Runs after every result branch, so the loading from the start of
                    // onLoginResult is always cleared.
                    VisitorBindController.this.controller.hideLoading();
                }

                @Override
                public final void onException(Exception e) {
                    ToastUtils.show(VisitorBindController.this.controller.getContext(), "账号关联失败");
                    SdkApp.logout();
                    VisitorBindController.this.controller.hideLoading();
                    VisitorBindController.this.parentController.showBeforeShow();
                }
            });
        } else {
            SdkLogger.log("BaiduPlatformSDK", "pass login fail");
            if (resultMsg == null) {
                resultMsg = this.controller.activityContext.activity.getString(ResourceHelper.getResId(this.controller.activityContext.activity, "bdp_error_fail_login", "string"));
            }
            ToastUtils.show(this.controller.getContext(), resultMsg);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
