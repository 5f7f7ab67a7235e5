/*
 * Runs the whole game against the local test server. MainActivity opens a login page in a
 * BDContainerActivity, and after login it shows the game in a WebView whose script calls native
 * plugins through the HGamePlugin bridge. The helpers build each started activity by hand, find
 * the game as the last visible child of the content view, and call the bridge by reflection. setUp
 * logs out and clears the SDK controller, so no test sees a game left by another.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkState;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.account.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import platformserver.AccountRoutes;
import platformserver.GameRoutes;
import platformserver.PayRoutes;
import platformserver.PlatformServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        SessionManager.Holder.INSTANCE.clearLoginUser();
        SdkState.getInstance().controller = null;
    }

    /** Starts the game; returns the login page it opens. */
    private Activity startToLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return start(BDContainerActivity.class);
    }

    /** The app's activity it starts next, started as the system would (the permission request is the system's). */
    private <T extends Activity> T start(Class<T> type) {
        Intent[] next = {null};
        // Intents with no component, such as the permission request, are skipped until an app
        // activity starts. The array lets the lambda assign, since lambdas capture only
        // effectively final locals.
        TestSupport.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Logs in as guest on the login page; returns the game page. */
    private WebView guestGame() {
        view(startToLogin(), "btnGuestLogin").performClick();
        TestSupport.runUntil(() -> game() != null);
        return game();
    }

    private WebView game() {
        ViewGroup content = main.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null until the last content child is a visible WebView, which is what guestGame polls
        // for.
        return last instanceof WebView && last.getVisibility() == View.VISIBLE ? (WebView) last : null;
    }

    /** Calls a plugin from the page as its script would; returns the answer the page gets. */
    private static String plugin(WebView game, String plugin, String service, String args) throws Exception {
        Object bridge = shadowOf(game).getJavascriptInterface("HGamePlugin");
        // The bridge is known only as an Object, so exec is looked up by its four string
        // parameters. It is called with callback id c1, which the answers below echo.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, plugin, service, args, "c1");
        // Idling the main looper runs the plugin's posted work and its callback into the page
        // before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getLastEvaluatedJavascript();
    }

    @Test
    public void startShowsTheSplashThenTheGamePageWithTheSessionAfterGuestLogin() {
        WebView game = guestGame();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals("打开游戏中", ((TextView) view(main, "info_text_title")).getText().toString());
        assertEquals(View.GONE, view(main, "login_layout").getVisibility());
        Uri url = Uri.parse(shadowOf(game).getLastLoadedUrl());
        // The game URL is the configured index plus a query whose uid and token match the SDK's
        // current login.
        assertTrue(url.toString().startsWith(BuildConfig.INDEX_URL + "?"));
        assertEquals(BDGameSDK.getLoginUid(), url.getQueryParameter("uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), url.getQueryParameter("token"));
        assertNotNull(SdkState.getInstance().controller);
    }

    @Test
    public void accountSwitchReloadsTheGameWithTheNewLogin() {
        WebView game = guestGame();
        String first = shadowOf(game).getLastLoadedUrl();
        // Advancing the looper 100 ms at a time lets the new login finish until the game loads a
        // different URL.
        BDGameSDK.changeAccount();
        start(BDContainerActivity.class);
        TestSupport.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !first.equals(shadowOf(game).getLastLoadedUrl());
        });
        assertEquals(BDGameSDK.getLoginUid(), Uri.parse(shadowOf(game).getLastLoadedUrl()).getQueryParameter("uid"));
    }

    @Test
    public void cancelledOrFailedLoginShowsTheReloginButtonWhoseTapOpensTheLoginAgain() throws Exception {
        // With guest mode off on the server, the guest tap ends in the relogin layout. Tapping it
        // hides the layout and opens the login page. Reporting -1001 from that page shows the
        // layout again.
        AccountRoutes.switches.put("guestMode", "0");
        view(startToLogin(), "btnGuestLogin").performClick();
        TestSupport.runUntil(() -> view(main, "login_layout").getVisibility() == View.VISIBLE);
        view(main, "login_layout").performClick();
        assertEquals(View.GONE, view(main, "login_layout").getVisibility());
        start(BDContainerActivity.class).activityContext.notifyResult(-1001, "");
        assertEquals(View.VISIBLE, view(main, "login_layout").getVisibility());
    }

    @Test
    public void payFromThePageAnswersFailureForAnUnpaidOrderSuccessForAPaidOneAndTheCancel() throws Exception {
        WebView game = guestGame();
        PayRoutes.paidSerials.add("S2");
        // Each case lists an order serial, the view to tap, and the end of the expected callback.
        // S1 is unpaid and fails, S2 is paid and succeeds, and S3 is cancelled through the voucher
        // row.
        String[][] cases = {{"S1", "bdp_btn_pay", "false,\"支付失败\")"}, {"S2", "bdp_btn_pay", "true,\"支付成功\")"},
                {"S3", "bdp_voucher_layout", "false,\"取消支付\")"}};
        for (String[] pay : cases) {
            plugin(game, "thirdbase", "pay", "{\"cooperatorOrderSerial\":\"" + pay[0]
                    + "\",\"productName\":\"60元宝\",\"totalPriceCent\":600,\"ratio\":10,\"extInfo\":\"x\"}");
            Activity page = start(BDContainerActivity.class);
            TestSupport.runUntil(() -> view(page, pay[1]) != null);
            view(page, pay[1]).performClick();
            TestSupport.runUntil(() -> String.valueOf(shadowOf(game).getLastEvaluatedJavascript()).endsWith(pay[2]));
        }
    }

    @Test
    public void roleReportIsStoredForTheUserAndOtherCallsAreRefused() throws Exception {
        WebView game = guestGame();
        String role = "{\"rolename\":\"阿狸\",\"roleid\":\"r1\",\"servername\":\"一服\",\"rolelevel\":7,\"score\":\"99\",\"serverid\":\"1\",\"type\":1}";
        assertEquals("HGamePlugin.callback(\"c1\",true,\"\")", plugin(game, "thirdbase", "reportRoleInfo", role));
        TestSupport.runUntil(() -> GameRoutes.roles.containsKey(BDGameSDK.getLoginUid()));
        JSONObject sent = GameRoutes.roles.get(BDGameSDK.getLoginUid()).get(0);
        // Role fields are renamed for the server: rolename to nick, roleid to role, servername to
        // server, rolelevel to level and score to power. Region is sent empty.
        assertEquals("{\"nick\":\"阿狸\",\"role\":\"r1\",\"region\":\"\",\"server\":\"一服\",\"level\":7,\"power\":\"99\"}",
                sent.toString());
        // Share, and any plugin other than thirdbase, are answered with false.
        assertTrue(plugin(game, "thirdbase", "share", "{}").contains("\"c1\",false,"));
        assertTrue(plugin(game, "other", "pay", "{}").contains("\"c1\",false,"));
    }

    @Test
    public void backTwiceShowsTheExitDialogWhoseConfirmFinishesTheGame() {
        guestGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Three seconds pass before the first press. The first press only toasts, and the second
        // opens the exit dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次关闭游戏", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(main.getResources()
                .getIdentifier("bd_tv_confirm", "id", main.getPackageName())).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void remoteLogoutThenAPluginCallOpensOneLoginAndTheGameReloadsWithAnAcceptedToken() throws Exception {
        WebView game = guestGame();
        String first = shadowOf(game).getLastLoadedUrl();
        // Drains the started-activity queue, so the later start call sees only the login page the
        // logout causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The logout goes straight to the server over HTTP, so the app keeps a token the server no
        // longer accepts.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:" + PlatformServer.PORT + "/account/logout").openConnection();
        logout.setDoOutput(true);
        logout.getOutputStream().write(new JSONObject().put("token", BDGameSDK.getLoginAccessToken()).toString().getBytes("UTF-8"));
        assertEquals(200, logout.getResponseCode());
        // Both stale-token calls together must open a single login page. The null check after
        // three more seconds confirms there is no second one.
        plugin(game, "thirdbase", "reportRoleInfo", "{\"rolename\":\"a\"}");
        plugin(game, "thirdbase", "reportRoleInfo", "{\"rolename\":\"b\"}");
        start(BDContainerActivity.class);
        TestSupport.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !first.equals(shadowOf(game).getLastLoadedUrl());
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        String token = Uri.parse(shadowOf(game).getLastLoadedUrl()).getQueryParameter("token");
        assertEquals(BDGameSDK.getLoginAccessToken(), token);
        // The reloaded token is both the SDK's current one and one the server knows.
        assertNotNull(AccountRoutes.userOf(new JSONObject().put("token", token)));
    }

    @Test
    public void loginTimeLimitToastsAndExits() {
        guestGame();
        // Advancing the clock by expireSeconds reaches the time limit, which the toast names as
        // 3600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SessionManager.Holder.INSTANCE.expireSeconds));
        assertEquals("您累计登录时长超过限制：3600", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerShowsItsMessage() throws Exception {
        // versionCode 4 is above the app's own 3, so the server's message shows in a dialog titled
        // with the new version name.
        GameRoutes.latest.put("versionCode", 4).put("versionName", "1.0.3").put("message", "新版本更流畅");
        startToLogin();
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本更流畅", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本 1.0.3", shadowOf(dialog).getTitle().toString());
    }
}
