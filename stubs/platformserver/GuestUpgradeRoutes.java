// Stand-in for the platform's sign-in service (part of PlatformServer): binding the guest of a
// token to a passport account, which makes the guest a full member under that account.
package platformserver;

import org.json.JSONObject;

public final class GuestUpgradeRoutes {

    static void register() {
        PlatformServer.route("account/bind", GuestUpgradeRoutes::bind);
    }

    private static JSONObject bind(JSONObject body) throws Exception {
        JSONObject guest = AccountRoutes.userOf(body);
        String uid = body.optString("uid");
        if (guest == null || !guest.optBoolean("isGuest")) {
            return PlatformServer.fail(1002, "游客登录已失效");
        }
        if (uid.isEmpty() || body.optString("bduss").isEmpty()) {
            return PlatformServer.fail(1001, "登录信息无效");
        }
        if (AccountRoutes.passportUsers.containsKey(uid)) {
            return PlatformServer.fail(80011, "该账号已关联其他游戏账号");
        }
        guest.put("isGuest", false).put("userName", body.optString("username"));
        AccountRoutes.passportUsers.put(uid, guest);
        return PlatformServer.ok(guest).put("code", 200);
    }
}
