// Stand-in for the passport sign-in SDK (com.baidu.sapi2): result of the passport form.
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
