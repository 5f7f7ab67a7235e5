package com.baidu.platformsdk.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BindAccountResult;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.realname.model.AuthResult;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.net.RequestManager;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The account calls of the SDK against the platform server.
 */
public final class AccountSdk {
    /** Network timeout in milliseconds. */
    public static int defaultTimeout = 15000;

    public static int getTimeout() {
        return defaultTimeout;
    }

    /** A login answer: the platform user. */
    static final class LoginUserRequest extends Request<LoginUser> {
        LoginUserRequest(Context context, String action) {
            super(context, action);
        }

        @Override
        protected LoginUser parse(JSONObject data) {
            return new Gson().fromJson(data.toString(), LoginUser.class);
        }
    }

    public static void guestLogin(Context context, ICallback<Object> callback) {
        login(context, new LoginUserRequest(context, "account/guest"), callback);
    }

    public static void loginWithSession(Context context, String username, String bduss, String uid, ICallback<Object> callback) {
        Request<LoginUser> request = new LoginUserRequest(context, "account/session");
        request.put("username", username).put("bduss", bduss).put("uid", uid);
        login(context, request, callback);
    }

    /**
     * Runs a login; on success the user becomes the session user and is saved before the
     * callback. SessionManager broadcasts when a user replaces another; the first login's
     * broadcast is sent here.
     */
    static void login(final Context context, Request<LoginUser> request, final ICallback<Object> callback) {
        RequestManager.getInstance().execute(request, new ICallback<LoginUser>() {
            @Override
            public void onCallback(int code, String message, LoginUser user) {
                // 95: the user is logged in pending the real-name step, which needs its token.
                if (code == 0 || code == 95) {
                    SessionManager session = SessionManager.Holder.INSTANCE;
                    boolean first = TextUtils.isEmpty(session.getUserId());
                    session.setLoginUser(context, user);
                    session.saveLoginUser(context, user);
                    if (first) {
                        SessionManager.sendLoginBroadcast(context);
                    }
                }
                callback.onCallback(code, message, user);
            }
        });
    }

    /** Answer of bindAccount: code 200 with the bound account, or the server's refusal. */
    public interface OnBindAccountListener {
        void onResult(int code, String message, BindAccountResult result);

        /** The server could not be asked. */
        void onException(Exception e);
    }

    /** Binds the session's guest to the passport account of the given passport session. */
    public static void bindAccount(Context context, String username, String bduss, String uid, final OnBindAccountListener listener) {
        final Request<Void> request = new Request<>(context, "account/bind");
        request.put("username", username).put("bduss", bduss).put("uid", uid)
                .put("token", SessionManager.Holder.INSTANCE.getToken());
        RequestManager.getInstance().execute(request, new ICallback<Void>() {
            @Override
            public void onCallback(int code, String message, Void data) {
                if (request.answer == null) {
                    listener.onException(new IOException(message));
                    return;
                }
                BindAccountResult result = new BindAccountResult();
                if (code == 200) {
                    result.account = new Gson().fromJson(request.answer.optJSONObject("data").toString(), LoginUser.class);
                }
                listener.onResult(code, message, result);
            }
        });
    }

    /** The real-name state of the token's user (skipFlag "0": the user may skip the step). */
    public static void checkRealName(Activity activity, String accessToken, String skipFlag, ICallback callback) {
        Request<AuthResult> request = new Request<AuthResult>(activity, "realname/check") {
            @Override
            protected AuthResult parse(JSONObject data) throws Exception {
                return AuthResult.parse(data.toString());
            }
        };
        request.put("token", accessToken).put("skipFlag", skipFlag);
        RequestManager.getInstance().execute(request, callback);
    }

    /** Runs the login button's action when the network is available, else its error hook. */
    public static void showLogin(Context context, ClickActionListener listener) {
        if (Request.isNetworkAvailable(context)) {
            listener.onAction(context);
        } else {
            listener.onActionError(context, -1, ResourceUtils.getString(context, "bdp_error_network"));
        }
    }

    public static void showAction(Context context, ClickActionListener listener) {
        showLogin(context, listener);
    }
}
