/*
 * Builds the account/logout request carrying the given user id and the token SessionManager holds
 * when create runs; the constructor is private, so create is the only way in.
 */
package com.baidu.platformsdk.account.model;

import android.content.Context;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.net.Request;

/**
 * The remote logout: the server stops accepting the session's token.
 */
public final class LogoutRequest extends Request<Void> {

    private LogoutRequest(Context context) {
        super(context, "account/logout");
    }

    public static LogoutRequest create(Context context, String userId) {
        LogoutRequest request = new LogoutRequest(context);
        request.put("userId", userId).put("token", SessionManager.Holder.INSTANCE.getToken());
        return request;
    }
}
