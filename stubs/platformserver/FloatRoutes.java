// Stand-in for the platform's float-window service (part of PlatformServer): a user's float info
// (H5 page, unread count, big bubble) and the state of an order.
package platformserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class FloatRoutes {
    /** The float info a signed-in user gets; a test may change it. */
    public static JSONObject floatInfo;
    /** Order states by order id: 0 unpaid, 1 paid. Unpaid unless a test's own call marks one paid. */
    public static Map<String, Integer> orders;

    static void register() {
        try {
            floatInfo = new JSONObject().put("h5Url", "http://127.0.0.1:18765/float.html").put("unreadCount", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        orders = new HashMap<>();
        PlatformServer.route("float/userinfo", body -> signedIn(body.optString("uid"))
                ? PlatformServer.ok(floatInfo) : PlatformServer.fail(1001, "用户未登录"));
        PlatformServer.route("order/query", body -> {
            Integer status = orders.get(body.optString("orderId"));
            return status == null ? PlatformServer.fail(1002, "订单不存在")
                    : PlatformServer.ok(new JSONObject().put("orderId", body.optString("orderId")).put("status", status));
        });
    }

    private static boolean signedIn(String userId) {
        for (JSONObject user : AccountRoutes.tokens.values()) {
            if (userId.equals(user.optString("userId"))) {
                return true;
            }
        }
        return false;
    }
}
