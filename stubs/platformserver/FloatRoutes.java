// Stand-in for the platform's float-window service (part of PlatformServer): a user's float info
// (H5 page, unread count, big bubble) and the state of an order PayRoutes saw.
package platformserver;

import org.json.JSONObject;

public final class FloatRoutes {
    /** The float info a signed-in user gets; a test may change it. */
    public static JSONObject floatInfo;
    /** Answer code of an order id the server does not know. */
    static final int CODE_NO_ORDER = 1004;

    static void register() {
        try {
            floatInfo = new JSONObject().put("h5Url", "http://127.0.0.1:" + PlatformServer.PORT + "/float.html").put("unreadCount", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PlatformServer.route("float/userinfo", body -> signedIn(body.optString("uid"))
                ? PlatformServer.ok(floatInfo) : PlatformServer.fail(1001, "用户未登录"));
        PlatformServer.route("order/query", body -> {
            JSONObject order = PayRoutes.orders.get(body.optString("orderId"));
            return order == null ? PlatformServer.fail(CODE_NO_ORDER, "订单不存在")
                    : PlatformServer.ok(new JSONObject().put("orderId", body.optString("orderId")).put("status", order.optInt("status")));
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
