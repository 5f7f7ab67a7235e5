/*
 * Exercises the account layer against the local test server. A guest login stores the user in the
 * SessionManager singleton and on disk, and sends a login broadcast. A remote logout drops the
 * user locally and on the server, and login actions check connectivity first. setUp clears the
 * session so each test starts logged out.
 */
package com.baidu.platformsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.account.model.LoginUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import platformserver.AccountRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = SessionManager.Holder.INSTANCE;
    /**
     * Integer.MIN_VALUE means no answer yet, since 0 is the success code the callback may write.
     */
    private final int[] result = {Integer.MIN_VALUE};

    @Before
    public void setUp() {
        TestSupport.server();
        session.clearLoginUser();
    }

    private LoginUser guestLogin() {
        AccountSdk.guestLogin(app, (code, msg, data) -> result[0] = code);
        TestSupport.runUntil(() -> result[0] != Integer.MIN_VALUE);
        assertEquals(0, result[0]);
        return session.getLoginUser();
    }

    private List<Integer> loginBroadcastCodes() {
        List<Integer> codes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.baidu.platformsdk.intent.login".equals(intent.getAction())) {
                // A login broadcast without result_code reads as 1, a code no test expects.
                codes.add(intent.getIntExtra("result_code", 1));
            }
        }
        return codes;
    }

    private static JSONObject token(String token) throws Exception {
        return new JSONObject().put("token", token);
    }

    @Test
    public void guestLoginSetsTheServersUserAndBroadcastsLogin() throws Exception {
        LoginUser user = guestLogin();
        JSONObject serverUser = AccountRoutes.userOf(token(user.token));
        assertEquals(serverUser.getString("userId"), user.userId);
        assertTrue(user.isGuest);
        assertEquals(user.userId, LoginUser.load(app).userId);
        assertEquals(List.of(0), loginBroadcastCodes());
    }

    @Test
    public void remoteLogoutBroadcastsOnceAndTheServerDropsTheToken() throws Exception {
        JSONObject token = token(guestLogin().token);
        // Only the first remote logout reports true; the second finds no user and reports false.
        assertTrue(session.logoutRemote(app));
        assertFalse(session.logoutRemote(app));
        assertNull(session.getLoginUser());
        // The server drops the token after the call returns, so its user lookup is polled until it
        // gives null.
        TestSupport.runUntil(() -> AccountRoutes.userOf(token) == null);
        // The first broadcast is the login's 0, the second the logout's -1003.
        assertEquals(List.of(0, -1003), loginBroadcastCodes());
    }

    @Test
    public void loginButtonsActOnlyWithANetwork() {
        List<String> calls = new ArrayList<>();
        ClickActionListener listener = new ClickActionListener(app) {
            @Override
            public void onAction(Context context) {
                calls.add("action");
            }

            @Override
            public void onActionError(Context context, int errno, String msg) {
                calls.add(msg);
            }
        };
        // With Robolectric's default network the action runs. After the active network is cleared,
        // showAction reports the connection error through onActionError instead.
        AccountSdk.showLogin(app, listener);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountSdk.showAction(app, listener);
        assertEquals(List.of("action", "网络连接失败，请检查网络设置"), calls);
    }
}
