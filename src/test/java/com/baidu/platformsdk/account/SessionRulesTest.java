/*
 * Unit tests of the account session rules. They check the broadcasts SessionManager sends as one
 * login user replaces another, PassportAccount's JSON round trip and validity checks, and the
 * reuse of the stored guest by GuestLoginHelper. The SessionManager singleton is cleared before
 * each test, and broadcasts are read back from the shadow application.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.platformsdk.account.model.AccountData;
import com.baidu.platformsdk.account.model.LoginUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = SessionManager.Holder.INSTANCE;

    @Before
    public void setUp() {
        session.clearLoginUser();
    }

    /**
     * Builds a user with an account of the given type and uid, and a token derived from the id (id
     * 3 gives token "t3").
     */
    private static LoginUser user(String id, String key, boolean guest, int type, String uid) {
        LoginUser user = new LoginUser();
        user.userId = id;
        user.accountKey = key;
        user.isGuest = guest;
        user.token = "t" + id;
        user.account = new AccountData();
        user.account.type = type;
        user.account.uid = uid;
        return user;
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Strips the shared intent prefix, so that only the action's own name is compared.
            actions.add(intent.getAction().substring("com.baidu.platformsdk.intent.".length()));
        }
        return actions;
    }

    @Test
    public void replacingAUserBroadcastsWhatChanged() {
        session.setLoginUser(app, user("1", "k1", false, 0, "a"));
        session.setLoginUser(app, user("2", "k2", false, 0, "b"));
        session.setLoginUser(app, user("3", "k3", true, 1, "g"));
        session.setLoginUser(app, user("3", "k3", false, 1, "g"));
        session.setLoginUser(app, user("4", "k4", true, 1, "h"));
        session.setLoginUser(app, user("4", "k4", false, 0, "p"));
        // Six replacements yield five broadcasts, so not every change is announced. Users 3 and 4
        // each go from guest to non-guest under the same id, but user 4 also changes its account
        // type and uid.
        assertEquals(List.of("login", "login", "guest2fullmember", "login", "convert2baiduaccount"), actions());
        assertEquals("4", session.getUserId());
    }

    @Test
    public void passportAccountJsonRoundTrip() throws Exception {
        PassportAccount account = new PassportAccount();
        account.accountName = "zhangsan";
        account.isGuest = true;
        account.signMillis = 42L;
        account.credential = user("1", "k", true, 2, "u1").account;
        account.credential.sign = "s1";
        PassportAccount back = PassportAccount.fromJson(PassportAccount.toJson(account));
        assertEquals("zhangsan", back.accountName);
        assertEquals(42L, back.signMillis);
        assertTrue(back.isGuest && back.isValid() && back.isSameAccount(account));
        // bindTime is never set on the original, and it reads back as Long.MIN_VALUE.
        assertEquals(Long.MIN_VALUE, back.bindTime);
        account.credential.sign = "";
        // An empty sign survives the round trip but makes the account invalid.
        assertFalse(PassportAccount.fromJson(PassportAccount.toJson(account)).isValid());

        account.credential.type = 3;
        // Account type 3 produces no JSON at all, and JSON holding only a uid and a sign produces
        // no account.
        assertNull(PassportAccount.toJson(account));
        assertNull(PassportAccount.fromJson(new JSONObject().put("uid", "u1").put("sign", "s1")));
    }

    @Test
    public void guestLoginHelperReusesTheStoredUser() {
        GuestLoginHelper.createGuestAccount(app);
        LoginUser first = session.getLoginUser();
        assertNotNull(first.userId);
        // The session is cleared between the two calls, yet the second call returns the same user
        // id, so the guest is kept outside the session.
        session.clearLoginUser();
        GuestLoginHelper.createGuestAccount(app);
        assertEquals(first.userId, session.getLoginUser().userId);
        assertTrue(session.getLoginUser().isGuest);
    }
}
