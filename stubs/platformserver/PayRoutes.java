// Stand-in for the platform's billing service (part of PlatformServer): a user's pay info on an
// order (the channels of pay_channels.json; the balance, vouchers and kudian items a test seeds)
// and orders paid by balance, voucher or kudian item, or through a channel. The channel is an
// outside payment service: its payment stays unpaid unless a test marked the order serial paid.
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PayRoutes {
    /** Order serials a test marked paid on the channel's side. */
    public static Set<String> paidSerials;
    /** The last order posted for each serial, as the app sent it. */
    public static Map<String, JSONObject> orders;
    private static Map<String, JSONObject> wallets;

    static void register() {
        paidSerials = new HashSet<>();
        orders = new HashMap<>();
        wallets = new HashMap<>();
        PlatformServer.route("pay/info", PayRoutes::info);
        PlatformServer.route("pay/order", PayRoutes::order);
    }

    /**
     * What a user has, for a test to seed: "balance" in yuan, "vouchers" and "kudianItems" (items
     * {id, amount in yuan, kind}), and any pay switches (payMode, promo, hideVoucher, ...).
     */
    public static JSONObject wallet(String userId) throws Exception {
        JSONObject wallet = wallets.get(userId);
        if (wallet == null) {
            wallet = new JSONObject().put("balance", 0).put("vouchers", new JSONArray())
                    .put("kudianItems", new JSONArray());
            wallets.put(userId, wallet);
        }
        return wallet;
    }

    private static JSONObject info(JSONObject body) throws Exception {
        JSONObject user = AccountRoutes.userOf(body);
        if (user == null) {
            return PlatformServer.fail(1002, "登录已失效");
        }
        JSONObject wallet = wallet(user.getString("userId"));
        JSONObject data = new JSONObject(wallet.toString()).put("count", wallet.getJSONArray("vouchers").length());
        byte[] channels = Files.readAllBytes(Paths.get("stubs/platformserver/pay_channels.json"));
        return PlatformServer.ok(data.put("channels", new JSONArray(new String(channels, StandardCharsets.UTF_8))));
    }

    /**
     * Pays an order: "channel" charges payAmount through the channel and the rest from the item or
     * the balance; "balance", "voucher" and "kudian" pay the whole amount from the item or the
     * balance. Amounts come in cents.
     */
    private static JSONObject order(JSONObject body) throws Exception {
        JSONObject user = AccountRoutes.userOf(body);
        if (user == null) {
            return PlatformServer.fail(1002, "登录已失效");
        }
        String serial = body.optString("orderSerial");
        orders.put(serial, body);
        boolean channel = "channel".equals(body.optString("type"));
        if (channel && !paidSerials.contains(serial)) {
            return PlatformServer.fail(1, "订单未支付");
        }
        double credit = (body.optLong("amount") - (channel ? body.optLong("payAmount") : 0)) / 100.0;
        JSONObject wallet = wallet(user.getString("userId"));
        if (body.has("itemId")) {
            if (!take(wallet.getJSONArray("vouchers"), body.getString("itemId"), credit)
                    && !take(wallet.getJSONArray("kudianItems"), body.getString("itemId"), credit)) {
                return PlatformServer.fail(2, "代金券不可用");
            }
        } else if (credit > wallet.getDouble("balance")) {
            return PlatformServer.fail(3, "余额不足");
        } else {
            wallet.put("balance", wallet.getDouble("balance") - credit);
        }
        return PlatformServer.ok(new JSONObject().put("orderSerial", serial));
    }

    /** Removes the item of this id when it is worth the credit. */
    private static boolean take(JSONArray items, String id, double credit) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (id.equals(item.optString("id")) && item.optDouble("amount") >= credit) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }
}
