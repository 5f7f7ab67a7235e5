package com.baidu.platformsdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.platformsdk.core.SdkParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One call to the platform server: a JSON object posted to the server address plus the action.
 * Subclasses turn the answer's data into the result.
 */
public class Request<T> {
    public final Context context;
    public final String action;
    public final JSONObject params = new JSONObject();
    /** The whole answer ({"code","msg","data"}) once it came; set before the callback runs. */
    public JSONObject answer;

    public Request(Context context, String action) {
        // Keeps the application context, so a request still waiting on the network holds no
        // activity alive.
        this.context = context.getApplicationContext();
        this.action = action;
    }

    public Request<T> put(String key, Object value) {
        try {
            // A null value leaves the key out of the posted JSON rather than sending null.
            params.put(key, value);
        } catch (JSONException e) {
            // Unchecked, so puts can be chained; org.json refuses a null key or a non-finite
            // number.
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    /** The result of a successful answer (code 0) from its data; none by default. */
    protected T parse(JSONObject data) throws Exception {
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Gives the app's calls a session id when they have none yet. */
    public static void prepare() {
        SdkParams params = SdkParams.getInstance();
        // Only the first call makes an id; later calls keep the existing one.
        if (params.sessionId == null) {
            params.sessionId = UUID.randomUUID().toString();
        }
    }
}
