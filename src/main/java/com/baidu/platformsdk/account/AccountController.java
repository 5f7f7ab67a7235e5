package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.model.LoginUser;

/**
 * The guest upgrade page as its child views (bind, register by phone) report to it.
 */
public interface AccountController extends LoginCallback {

    /** The guest was bound: the bound user becomes the session user. */
    void onLogin(LoginUser user);

    /** Back to the bind view. */
    void showBeforeShow();

    /** The phone account was registered but not bound: the success tip page. */
    void showVisitorRegisterPhoneSuccess();
}
