/*
 * Drives the pay page end to end against the local test server. Each test logs in as a guest,
 * seeds the server's wallet or paid-serial set, and has the game pay a 600-cent order. It then
 * reads the page's texts and taps its views. The pay callback writes into the shared result array,
 * which payAndWait and runUntil poll, so result[0] must be null before each payment starts.
 * PayRoutes shows what the server recorded for each serial and what the wallet lost.
 */
package com.baidu.platformsdk.pay.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.resource.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import platformserver.PayRoutes;
import platformserver.PlatformServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 holds the last callback code and slot 1 its message; null in slot 0 means no answer
     * yet.
     */
    private final Object[] result = new Object[2];
    private JSONObject wallet;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The login must finish before the wallet can be found by user id. Clearing result[0]
        // afterwards keeps the first payment's wait from returning on the login code.
        AccountSdk.guestLogin(app, (code, msg, data) -> result[0] = code);
        TestSupport.runUntil(() -> result[0] != null);
        result[0] = null;
        wallet = PayRoutes.wallet(SessionManager.Holder.INSTANCE.getLoginUser().userId);
    }

    /** The game pays an order of 6 yuan: the pay page opens and shows the channel view. */
    private void open(String serial) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName("60元宝");
        order.setTotalPriceCent(600);
        // BDGameSDK.pay starts the page from this plain activity, so the started intent is read
        // from its shadow and built into a live container activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BDGameSDK.pay(game, order, "", (code, msg, data) -> {
            result[0] = code;
            result[1] = msg;
            assertSame(order, data);
        });
        page = Robolectric.buildActivity(BDContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        TestSupport.runUntil(() -> view("bd_payment_bankmoney") != null);
    }

    private View view(String id) {
        return page.findViewById(ResourceHelper.getResId(app, id, "id"));
    }

    private String text(String slot, String id) {
        // A null slot searches the whole window. Each payment slot reuses the id
        // bdp_tv_payment_text, so it must be looked up inside the named slot.
        View root = slot == null ? page.getWindow().getDecorView() : view(slot);
        return ((TextView) root.findViewById(ResourceHelper.getResId(app, id, "id"))).getText().toString();
    }

    private void payAndWait() {
        view("bdp_btn_pay").performClick();
        TestSupport.runUntil(() -> result[0] != null);
        // Every finished payment, whether it succeeds or fails, must close the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void channelPaymentFailsUnlessTheOrderWasPaidThenPaysThroughTheChosenChannel() throws Exception {
        open("S1");
        assertEquals("60元宝", text(null, "bdp_paycenter_tv_goods_namenumber"));
        assertEquals("金额：6.00元", text(null, "bdp_paycenter_tv_pay_money"));
        assertEquals("支付宝", text("bdp_paymod_first", "bdp_tv_payment_text"));
        assertEquals("微信支付", text("bdp_paymod_second", "bdp_tv_payment_text"));
        assertEquals("更多支付方式", text("bdp_paymod_more", "bdp_tv_payment_text"));
        assertEquals("无可用", text(null, "bdp_voucher_reduce"));
        assertEquals("6.00", text(null, "bd_payment_bankmoney"));
        payAndWait();
        // With S1 not marked paid, the server answers -31. The order record still names alipay,
        // the first slot's channel.
        assertEquals(-31, result[0]);
        assertEquals("订单未支付", result[1]);
        assertEquals("alipay", PayRoutes.orders.get("S1").getString("channel"));

        // Marking S2 paid before it opens makes the server accept it.
        PayRoutes.paidSerials.add("S2");
        result[0] = null;
        open("S2");
        view("bdp_paymod_more").performClick();
        // Picking item 2 of the more-channels dialog puts that channel into the first slot, and
        // the full 600 cents go through unionpay.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("银联卡支付", text("bdp_paymod_first", "bdp_tv_payment_text"));
        payAndWait();
        assertEquals(0, result[0]);
        JSONObject order = PayRoutes.orders.get("S2");
        assertEquals("unionpay", order.getString("channel"));
        assertEquals(600, order.getLong("payAmount"));
    }

    @Test
    public void withNoChannelsThePageOpensWithTheChannelSlotsHidden() throws Exception {
        PlatformServer.Route info = PlatformServer.routeOf("pay/info");
        // Wraps the real pay/info route and empties only its channel list, so everything else the
        // page needs still arrives.
        PlatformServer.route("pay/info", body -> {
            JSONObject answer = info.handle(body);
            answer.getJSONObject("data").put("channels", new JSONArray());
            return answer;
        });
        open("S7");
        assertEquals(View.GONE, view("bdp_paymod_first").getVisibility());
        assertEquals(View.GONE, view("bdp_paymod_more").getVisibility());
    }

    @Test
    public void theVoucherRowCancels() {
        open("S3");
        view("bdp_voucher_layout").performClick();
        // No wait is needed: the cancel code -30 is already set when the click returns.
        assertEquals(-30, result[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBalanceThatCoversTheOrderPaysIt() throws Exception {
        // A balance of 20 yuan exceeds the 6-yuan order, so 0.00 is left for a channel and the
        // wallet ends at 20 - 6 = 14.
        wallet.put("balance", 20);
        open("S4");
        assertEquals("已抵扣20.00元", text(null, "bdp_voucher_reduce"));
        assertEquals("0.00", text(null, "bd_payment_bankmoney"));
        payAndWait();
        assertEquals(0, result[0]);
        assertEquals("balance", PayRoutes.orders.get("S4").getString("type"));
        assertEquals(14, wallet.getDouble("balance"), 0.001);
    }

    @Test
    public void aSmallerBalanceLeavesTheRestToTheChannel() throws Exception {
        // A balance of 2 yuan leaves 6 - 2 = 4.00 (400 cents) for alipay, so S6 must be marked
        // paid. The balance ends at 0.
        wallet.put("balance", 2);
        PayRoutes.paidSerials.add("S6");
        open("S6");
        assertEquals("4.00", text(null, "bd_payment_bankmoney"));
        payAndWait();
        assertEquals(0, result[0]);
        JSONObject order = PayRoutes.orders.get("S6");
        assertEquals("alipay", order.getString("channel"));
        assertEquals(400, order.getLong("payAmount"));
        assertEquals(0, wallet.getDouble("balance"), 0.001);
    }

    @Test
    public void aVoucherWorthMoreThanTheOrderAsksFirst() throws Exception {
        // A voucher of 10 yuan exceeds the order, so pay first asks for confirmation. The payment
        // is sent only after the positive button, and it uses the voucher up.
        wallet.put("vouchers", new JSONArray().put(new JSONObject().put("id", "v1").put("amount", 10)));
        open("S5");
        view("bdp_btn_pay").performClick();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("代金券10.0元大于订单金额，超出部分不退还，是否继续？", shadowOf(tips).getMessage().toString());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.runUntil(() -> result[0] != null);
        assertEquals(0, result[0]);
        assertEquals(0, wallet.getJSONArray("vouchers").length());
    }
}
