/*
 * Posts each request's params as a JSON body to the bdp_server_url resource with the action
 * appended, on a shared background pool. The answer's code and msg are read there, and data is
 * parsed only for codes 0 and 95. The result is then posted to the main looper, where a refused
 * session token is handled before the callback runs. The singleton serves most calls, while
 * create() gives a manager whose canceled flag silences only its own callbacks.
 */
package com.baidu.platformsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.utils.ResourceUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the platform server (string resource bdp_server_url) on a background thread
 * and delivers the results on the main thread; a canceled manager delivers nothing.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * One static pool serves every manager, so managers from create() share its threads and differ
     * only in their canceled flag.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The flag is read on the main thread at delivery time; setting it does not stop a request
     * already in flight.
     */
    public volatile boolean canceled;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static RequestManager create() {
        return new RequestManager();
    }

    public <T> void execute(Request<T> request, ICallback<T> callback) {
        send(request, callback);
    }

    public <T> void send(final Request<T> request, final ICallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                T data = null;
                try {
                    JSONObject answer = post(request);
                    request.answer = answer;
                    // An answer without a code counts as -1.
                    code = answer.optInt("code", -1);
                    msg = answer.optString("msg");
                    if (code == 0 || code == 95) {
                        JSONObject json = answer.optJSONObject("data");
                        // A missing or non-object data field becomes an empty object, so parse
                        // never receives null; for example, {"code":95} gives parse({}).
                        data = request.parse(json == null ? new JSONObject() : json);
                    }
                } catch (Exception e) {
                    // Any failure becomes code -1 with the network error text: a connection error,
                    // a body that is not JSON, or parse throwing. request.answer stays null only
                    // when the post itself failed.
                    code = -1;
                    msg = ResourceUtils.getString(request.context, "bdp_error_network");
                }
                deliver(request, callback, code, msg, data);
            }
        });
    }

    private <T> void deliver(final Request<T> request, final ICallback<T> callback, final int code, final String msg, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 登录已失效: the server refused the session's token. Reported once (the token is
                // dropped); a refused login, which sends no token, is a failed login.
                String token = request.params.optString("token", null);
                // Comparing with the session's current token keeps the refusal of an older token
                // from invalidating a newer session.
                if (code == 1002 && token != null && token.equals(SessionManager.Holder.INSTANCE.getToken())) {
                    SessionManager.Holder.INSTANCE.clearToken();
                    SessionManager.Holder.INSTANCE.notifyLoginInvalid(request.context);
                }
                // The refused-token handling above runs even when the manager is canceled; only
                // the callback is suppressed.
                if (!canceled && callback != null) {
                    callback.onCallback(code, msg, data);
                }
            }
        });
    }

    private static JSONObject post(Request<?> request) throws Exception {
        // The action is concatenated directly, so the resource string must end where an action
        // path can follow.
        URL url = new URL(ResourceUtils.getString(request.context, "bdp_server_url") + request.action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(AccountSdk.getTimeout());
            connection.setReadTimeout(AccountSdk.getTimeout());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.params.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reading stops at end of stream (-1) or at a zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Disconnecting in finally releases the connection even when writing, reading or JSON
            // parsing throws.
            connection.disconnect();
        }
    }
}
