// Stand-in for the passport sign-in SDK (com.baidu.sapi2): a plain native form (account field,
// sign-in and back buttons) in place of the passport web page. Submitting an account signs it in
// (SapiAccountManager) and reports onSuccess; an empty field reports onFailed.
package com.baidu.sapi2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * Submitting trims the account text and does nothing while no authorization listener is set; a
 * blank account reports -1001, and any other account is signed in through SapiAccountManager. Back
 * only calls the back callback if one is set. Every WeChat entry point ignores its arguments and
 * just makes this form visible.
 */
public class SapiWebView extends LinearLayout {
    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String retMsg);
    }

    public final EditText accountField;
    public final Button submitButton;
    public final Button backButton;
    private OnBackCallback backCallback;
    private OnFinishCallback finishCallback;
    private WeixinHandler weixinHandler;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        this(context, null);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        accountField = new EditText(context);
        accountField.setHint("帐号");
        accountField.setSingleLine();
        submitButton = new Button(context);
        submitButton.setText("登录");
        backButton = new Button(context);
        backButton.setText("返回");
        addView(accountField);
        addView(submitButton);
        addView(backButton);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backCallback != null) {
                    backCallback.onBack();
                }
            }
        });
    }

    private void submit() {
        String account = accountField.getText().toString().trim();
        if (authorizationListener == null) {
            return;
        }
        if (TextUtils.isEmpty(account)) {
            authorizationListener.onFailed(-1001, "请输入帐号");
            return;
        }
        SapiAccountManager.getInstance().login(account);
        authorizationListener.onSuccess();
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.backCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.finishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        this.weixinHandler = handler;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    /** The WeChat entry points show the same form. */
    public void loadWeixinSSOLogin() {
        setVisibility(VISIBLE);
    }

    public void loadWeixinSSOLogin(boolean bind, String bindUrl) {
        loadWeixinSSOLogin();
    }

    public void weixinSSOLogin(String code, String state) {
        loadWeixinSSOLogin();
    }
}
