// Stand-in for the platform's sign-in service (part of PlatformServer): login again with the sign
// of a stored account, and accounts a test marks forbidden.
package platformserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AutoLoginRoutes {
    /** Answer code of a login refused because the account is forbidden. */
    static final int CODE_FORBIDDEN = 96;
    /** The info ("phone#title#desc") of each forbidden account, by account uid. */
    private static Map<String, String> forbidden;

    static void register() {
        forbidden = new HashMap<>();
        PlatformServer.route("account/auto", AutoLoginRoutes::autoLogin);
        final PlatformServer.Route login = PlatformServer.routeOf("account/session");
        PlatformServer.route("account/session", body -> forbidden.containsKey(body.optString("uid")) ? forbidden(body) : login.handle(body));
    }

    /** Marks an account forbidden: its logins are refused with the info. */
    public static void forbid(String uid, String info) {
        forbidden.put(uid, info);
    }

    private static JSONObject forbidden(JSONObject body) throws Exception {
        return PlatformServer.fail(CODE_FORBIDDEN, "帐号已被封禁")
                .put("data", new JSONObject().put("info", forbidden.get(body.optString("uid"))));
    }

    /** The sign of the account's latest login logs in again (a newer login replaced the older signs). */
    private static JSONObject autoLogin(JSONObject body) throws Exception {
        JSONObject user = AccountRoutes.accounts.get(body.optString("uid"));
        String sign = body.optString("sign");
        if (user != null && !sign.isEmpty() && sign.equals(user.getJSONObject("account").optString("sign"))) {
            return forbidden.containsKey(body.optString("uid")) ? forbidden(body) : PlatformServer.ok(AccountRoutes.login(user));
        }
        return PlatformServer.fail(1002, "登录已失效，请重新登录");
    }
}
