package com.baidu.platformsdk.account.model;

import android.content.Context;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.net.Request;

/**
 * The remote logout: the server stops accepting the session's token.
 */
public final class LoginRequest extends Request<Void> {

    private LoginRequest(Context context) {
        super(context, "account/logout");
    }

    public static LoginRequest create(Context context, String userId) {
        LoginRequest request = new LoginRequest(context);
        request.put("userId", userId).put("token", SessionManager.Holder.INSTANCE.getToken());
        return request;
    }
}
