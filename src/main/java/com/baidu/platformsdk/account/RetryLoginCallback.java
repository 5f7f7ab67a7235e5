package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.account.realname.RealNameCallback;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Logs the passport session in again once its real-name step is done; the result goes to the
 * callback of the first try.
 */
public class RetryLoginCallback implements RealNameCallback {
    private final ICallback<Object> callback;

    public RetryLoginCallback(ICallback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        AccountSdk.loginWithSession(LoginHelper.context, session.username, session.bduss, session.uid, callback);
    }
}
