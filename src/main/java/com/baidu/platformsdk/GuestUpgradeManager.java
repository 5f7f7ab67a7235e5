package com.baidu.platformsdk;

import android.content.Context;
import android.os.Bundle;

import com.baidu.gamesdk.account.GuestAccountHelper;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.SdkApp;

/**
 * Entry of the guest upgrade: opens the SDK page host on the account upgrade page and reports the
 * page's result to the caller.
 */
public final class GuestUpgradeManager {

    public interface Callback {
        void onResult(int resultCode);
    }

    private static final GuestUpgradeManager INSTANCE = new GuestUpgradeManager();

    private GuestUpgradeManager() {
    }

    public static GuestUpgradeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Mode 3 words the success toast for pay; other modes for login.
     */
    public static void upgrade(final Context context, final Callback callback, int mode) {
        // This is stored first so that SdkApp.logout can reach the session with an application
        // context.
        SdkApp.context = context.getApplicationContext();
        Bundle extras = new Bundle();
        // The upgrade page reads the mode under this key.
        extras.putInt("bdp_upgrade_mode", mode);
        BDContainerActivity.open(context, BDContainerActivity.FUNCTION_GUEST_UPGRADE, extras, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                if (code == 0) {
                    // the float ball treats the upgraded guest as a member
                    GuestAccountHelper.refresh(context);
                }
                // This runs for every result code, after the refresh on success. The callback must
                // not be null.
                callback.onResult(code);
            }
        });
    }
}
