package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;

/**
 * The SDK's app-wide state: the application context the guest upgrade was opened with.
 */
public final class SdkApp {
    public static Context context;

    /** Ends the passport session and the SDK session (with the logout broadcast). */
    public static void logout() {
        SapiAccountManager.getInstance().logout();
        // Without a context from a guest upgrade, only the passport session ends.
        if (context != null) {
            SessionManager.Holder.INSTANCE.logout(context);
        }
    }
}
