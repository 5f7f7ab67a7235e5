/*
 * Tests SsoLoginHelper against a fake SSO service. runHelper registers a service that resolves for
 * SsoLoginHelper.ACTION_SSO_SERVICE and binds it to a stub that answers start with a fixed string.
 * It then runs one helper and idles the main looper so the answer is delivered into results. The
 * tests expect exactly one entry per run: a JSONObject for an account answer, or null otherwise.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.baidu.sso.remote.aidl.SsoCallback;
import com.baidu.sso.remote.aidl.SsoService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> results = new ArrayList<>();

    /** Installs an SSO service that answers result, and runs one helper against it. */
    private void runHelper(final String result) {
        ComponentName service = new ComponentName("com.example.ssohost", "com.example.ssohost.SsoService");
        // The service and its intent filter both have to be registered, so that the helper's
        // lookup by action finds a component to bind.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(SsoLoginHelper.ACTION_SSO_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new SsoService.Stub() {
            // Holds the callback registered by the helper, since start answers through it.
            private SsoCallback callback;

            @Override
            public void registerCallback(SsoCallback callback) {
                this.callback = callback;
            }

            @Override
            public void unregisterCallback(SsoCallback callback) {
            }

            @Override
            public void start(String param) throws RemoteException {
                // Answers synchronously inside start with the string the test chose, which may be
                // null.
                callback.onResult(result);
            }
        });
        // Results are posted through a main-looper handler, so idling the looper below is what
        // delivers them before runHelper returns.
        new SsoLoginHelper().start(app, new Handler(Looper.getMainLooper()), "test", results::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anObjectWithoutErrorCodeIsTheAccount() throws Exception {
        // The surrounding spaces show that the answer may carry whitespace around the JSON.
        runHelper(" {\"username\":\"u1\",\"uid\":\"7\"} ");
        assertEquals(1, results.size());
        assertEquals("u1", results.get(0).getString("username"));
    }

    @Test
    public void errorCodeEmptyOrBadJsonEndWithoutAccount() {
        // Covers an error_code object, an empty string, null, text that is not JSON, and a JSON
        // array. Each answer is also used as the assertion message.
        for (String answer : new String[]{"{\"error_code\":3}", "", null, "not json", "[1]"}) {
            // The list is shared across iterations and cleared each time, so every iteration must
            // add exactly one entry.
            results.clear();
            runHelper(answer);
            assertEquals(answer, 1, results.size());
            assertNull(answer, results.get(0));
        }
    }
}
