/*
 * Login callback for the daily guest re-login started in checkLoginAndLaunch: on result code 0 it
 * refreshes guest-account data for the stored context, and it ignores the other codes, the message
 * and the data.
 */
package com.baidu.platform;

import android.content.Context;

import com.baidu.gamesdk.account.GuestAccountHelper;
import com.baidu.platformsdk.ICallback;

final class LoginCallbackHandler implements ICallback {
    final SdkState state;
    final Context context;

    LoginCallbackHandler(SdkState state, Context context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public final void onCallback(int resultCode, String message, Object data) {
        if (0 == resultCode) {
            GuestAccountHelper.refresh(this.context);
        }
    }
}
