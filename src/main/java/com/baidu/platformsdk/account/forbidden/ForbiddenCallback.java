package com.baidu.platformsdk.account.forbidden;

/** Told when the user confirms the account-forbidden notice. */
public interface ForbiddenCallback {
    /**
     * Carries no data; only the confirm action is reported here.
     */
    void onConfirm();
}
