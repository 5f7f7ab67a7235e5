// Stand-in for the platform's game service (part of PlatformServer): role data the game reports
// for the logged-in user, and the latest version of the app with its message.
package platformserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameRoutes {
    /** The latest app version (versionCode, versionName, message); a test may change it. */
    public static JSONObject latest;
    /** Role reports by platform user id, in the order they came. */
    public static Map<String, List<JSONObject>> roles;

    static void register() {
        try {
            latest = new JSONObject().put("versionCode", 3).put("versionName", "1.0.2").put("message", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        roles = new HashMap<>();
        PlatformServer.route("game/role", body -> {
            JSONObject user = AccountRoutes.userOf(body);
            if (user == null) {
                return PlatformServer.fail(1002, "登录已失效");
            }
            String userId = user.getString("userId");
            if (!roles.containsKey(userId)) {
                roles.put(userId, new ArrayList<>());
            }
            roles.get(userId).add(new JSONObject(body.getString("data")));
            return PlatformServer.ok(new JSONObject());
        });
        PlatformServer.route("game/version", body -> PlatformServer.ok(latest));
    }
}
