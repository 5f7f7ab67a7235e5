// Stand-in for the platform's sign-in service (part of PlatformServer): the switches, guest
// login, login with a passport session, remote logout, and the token check other routes use.
package platformserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountRoutes {
    /** The server's switches; a test may change them. */
    public static JSONObject switches;
    /** Platform users by passport uid, and the user of each valid token. */
    static Map<String, JSONObject> passportUsers;
    static Map<String, JSONObject> tokens;
    /** Each user that logged in, by account uid. */
    static Map<String, JSONObject> accounts;
    private static int lastId;

    static void register() {
        try {
            switches = new JSONObject().put("guestMode", "1").put("guestUpgradeType", "0")
                    .put("registerType", "1").put("realNameEnabled", false).put("forceRealName", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        passportUsers = new HashMap<>();
        tokens = new HashMap<>();
        accounts = new HashMap<>();
        PlatformServer.route("sdk/config", body -> PlatformServer.ok(switches));
        PlatformServer.route("account/guest", body -> PlatformServer.ok(login(newUser("guest", true, 0))));
        PlatformServer.route("account/session", AccountRoutes::loginWithSession);
        PlatformServer.route("account/logout", body -> {
            tokens.remove(body.optString("token"));
            return PlatformServer.ok(new JSONObject());
        });
    }

    /** The user a posted "token" belongs to, or null when the token is not (or no longer) valid. */
    public static JSONObject userOf(JSONObject body) {
        synchronized (PlatformServer.class) {
            return tokens.get(body.optString("token"));
        }
    }

    private static JSONObject loginWithSession(JSONObject body) throws Exception {
        String uid = body.optString("uid");
        if (uid.isEmpty() || body.optString("bduss").isEmpty()) {
            return PlatformServer.fail(1001, "登录信息无效");
        }
        JSONObject user = passportUsers.get(uid);
        if (user == null) {
            user = newUser(body.optString("username"), false, 0);
            user.getJSONObject("account").put("uid", uid);
            passportUsers.put(uid, user);
        }
        return PlatformServer.ok(login(user));
    }

    private static JSONObject newUser(String name, boolean guest, int type) throws Exception {
        String userId = String.valueOf(10000 + ++lastId);
        JSONObject account = new JSONObject().put("type", type).put("uid", userId);
        return new JSONObject().put("userId", userId).put("accountKey", userId).put("userName", name + userId)
                .put("isGuest", guest).put("shortId", userId).put("openId", userId).put("account", account);
    }

    /** A new token (and account sign) for the user; the answer is the user with them. */
    static JSONObject login(JSONObject user) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        user.getJSONObject("account").put("sign", UUID.randomUUID().toString());
        tokens.put(token, user);
        accounts.put(user.getJSONObject("account").getString("uid"), user);
        return user;
    }
}
