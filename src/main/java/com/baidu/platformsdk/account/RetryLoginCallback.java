package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.account.realname.RealNameCallback;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Logs the passport account in again once its real-name step is done; the result goes to the
 * callback of the first try.
 */
public class RetryLoginCallback implements RealNameCallback {
    private final ICallback<Object> callback;
    private final SapiAccount account;

    /** Retries with the passport session. */
    public RetryLoginCallback(ICallback<Object> callback) {
        // The passport session is read here, at construction. A later change of session is not
        // seen by the retry.
        this(callback, SapiAccountManager.getInstance().getSession());
    }

    /** Retries with the given account (the SSO account of another app). */
    public RetryLoginCallback(ICallback<Object> callback, SapiAccount account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onComplete() {
        // LoginHelper.login must have set the context first, and the account must not be null.
        AccountSdk.loginWithSession(LoginHelper.context, account.username, account.bduss, account.uid, callback);
    }
}
