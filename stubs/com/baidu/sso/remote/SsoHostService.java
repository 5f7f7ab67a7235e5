// Stand-in for the SSO host app: another installed app whose SSO service hands the account of its
// signed-in passport session to apps that bind it. Runs and tests bind it through Robolectric.
package com.baidu.sso.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sso.remote.aidl.SsoCallback;
import com.baidu.sso.remote.aidl.SsoService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SsoHostService extends Service {

    /** The passport session the host app is signed in with; null when it has none. */
    public static SapiAccount session;

    private final List<SsoCallback> callbacks = new ArrayList<>();

    private final SsoService.Stub binder = new SsoService.Stub() {
        @Override
        public void registerCallback(SsoCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(SsoCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void start(String param) throws RemoteException {
            String result;
            try {
                result = session == null
                        ? new JSONObject().put("error_code", 1).put("error_msg", "not signed in").toString()
                        : new JSONObject().put("username", session.username).put("bduss", session.bduss)
                                .put("uid", session.uid).toString();
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            for (SsoCallback callback : new ArrayList<>(callbacks)) {
                callback.onResult(result);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
