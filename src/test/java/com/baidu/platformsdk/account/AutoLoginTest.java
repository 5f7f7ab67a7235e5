/*
 * Robolectric tests of the login call at start-up when an account is already known. The cases are
 * a stored passport account, one replaced by a newer sign-in, a stored local guest, other account
 * types, an account offered over SSO by another app with and without the real-name step, an SSO
 * service that never answers, a forbidden account, and how long a delayed result is held. Each
 * test resets the local server, the current login and the SdkConfig. earlierLogin stores an
 * account and then clears the current login, so login() behaves like the game's next start.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.account.forbidden.AccountForbiddenHelper;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sso.remote.SsoHostService;
import com.baidu.sso.remote.aidl.SsoCallback;
import com.baidu.sso.remote.aidl.SsoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.AccountRoutes;
import platformserver.AutoLoginRoutes;
import platformserver.RealNameRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton session shared with the SDK; the tests read the user it ends up holding.
     */
    private final SessionManager session = SessionManager.Holder.INSTANCE;
    private final Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> results = new ArrayList<>();
    /**
     * The container activity that the last login() opened.
     */
    private BDContainerActivity host;

    @Before
    public void setUp() {
        TestSupport.server();
        session.clearLoginUser();
        // A fresh config, so a switch such as realNameEnabled set by one test does not carry into
        // the next.
        SdkConfig.Holder.INSTANCE = new SdkConfig();
    }

    /** A passport login of an earlier start: the store keeps its user and account record. */
    private LoginUser earlierLogin(String uid) {
        // Signs in with a token and uid built from uid; the callback's code is only waited for and
        // then dropped.
        AccountSdk.loginWithSession(app, "alice", "bduss-" + uid, uid, (code, msg, data) -> results.add(code));
        await(() -> !results.isEmpty());
        results.clear();
        // The user is read before clearing, so the caller can compare ids and tokens later.
        LoginUser user = session.getLoginUser();
        session.clearLoginUser();
        return user;
    }

    /** The game's login call, as at the next start. */
    private void login() {
        // Argument 1 is passed as given; the call starts the container activity, which is built
        // here as host.
        LoginHelper.login(opener, (code, msg, data) -> results.add(code), 1);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        host = Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        TestSupport.runUntil(() -> {
            // Each round first advances the clock by 100 ms, so delayed tasks the condition
            // depends on can fire.
            runFor(100);
            return condition.getAsBoolean();
        });
    }

    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View find(View root, String id) {
        // Resolves the id by name in the app's package; returns null if the view is absent.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private boolean onLoginPage() {
        // The login page is the one with btnLogin; the auto-login page shown during the SSO wait
        // lacks it.
        return find(host.getWindow().getDecorView(), "btnLogin") != null;
    }

    private void installSso(IBinder binder) {
        // Registers a service that answers the SSO action and binds the given binder to it, so a
        // bindService for that action reaches it.
        ComponentName service = new ComponentName("com.example.ssohost", SsoHostService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(SsoLoginHelper.ACTION_SSO_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
    }

    @Test
    public void storedAccountLogsInThroughTheAutoPageWithNoTap() {
        LoginUser earlier = earlierLogin("p1");
        login();
        View page = host.getWindow().getDecorView();
        // The auto page shows its progress text and the stored account's name before any result
        // arrives.
        assertEquals("正在登录…", text(page, "txt_now_logining"));
        assertEquals(earlier.userName, text(page, "txt_account"));
        // Login then succeeds without a tap, under the same user id but with a new token.
        await(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertEquals(earlier.userId, session.getUserId());
        assertNotEquals(earlier.token, session.getToken());
    }

    @Test
    public void aSignANewerLoginReplacedOpensTheLoginPageWithTheToast() {
        LoginUser earlier = earlierLogin("p2");
        // A second sign-in with the same uid; writing the first record back leaves the store
        // holding the older credentials.
        earlierLogin("p2");
        session.saveAccount(app, earlier.account, 0);
        login();
        // That record is refused: the login page opens with the expired-login toast, with no
        // callback result and no current user.
        await(this::onLoginPage);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertNull(session.getLoginUser());
    }

    @Test
    public void storedLocalGuestIsRestoredWithoutTheServer() {
        // Creating a guest makes it the current login; clearing that keeps the stored guest, which
        // the next login restores under the same id.
        GuestLoginHelper.createGuestAccount(app);
        String guestId = session.getUserId();
        session.clearLoginUser();
        login();
        await(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertEquals(guestId, session.getUserId());
    }

    @Test
    public void storedUsersOfAnotherAccountTypeLogInToo() {
        GuestLoginHelper.createGuestAccount(app);
        LoginUser guest = LoginUser.load(app);
        // The stored guest is rewritten with account type 2, and the passport account below with
        // type 1; each still logs in as the same user.
        guest.account.type = 2;
        guest.persist(app);
        session.clearLoginUser();
        login();
        await(() -> !results.isEmpty());
        assertEquals(guest.userId, session.getUserId());
        results.clear();

        LoginUser earlier = earlierLogin("p4");
        earlier.account.type = 1;
        earlier.persist(app);
        session.saveAccount(app, earlier.account, 0);
        login();
        await(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertEquals(earlier.userId, session.getUserId());
    }

    /** Another app signed in with the passport account offers it through its SSO service. */
    private void ssoHost(String username, String uid) {
        // The static session is what the service hands out; its binder is installed as the SSO
        // host.
        SsoHostService.session = new SapiAccount();
        SsoHostService.session.username = username;
        SsoHostService.session.bduss = "bduss-" + uid;
        SsoHostService.session.uid = uid;
        installSso(Robolectric.setupService(SsoHostService.class).onBind(null));
    }

    @Test
    public void ssoAccountOfAnotherAppLogsIn() {
        ssoHost("bob", "p9");
        login();
        await(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        // The login uses the uid offered over SSO.
        assertEquals("p9", session.getLoginUser().account.uid);
    }

    @Test
    public void ssoAccountAnsweredWithTheRealNameStepTakesItThenLogsIn() throws Exception {
        // Real name is turned on in both the server switches and the local config, and the route
        // marks erin as needing the step.
        AccountRoutes.switches.put("realNameEnabled", true);
        SdkConfig.Holder.INSTANCE.realNameEnabled = true;
        RealNameRoutes.mark("erin");
        ssoHost("erin", "p8");
        login();
        // The step shows up as a webView in the host; LoginPageTest.passRealName completes it, and
        // the login then reports 0.
        await(() -> find(host.getWindow().getDecorView(), "webView") != null);
        LoginPageTest.passRealName(host);
        await(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertEquals("p8", session.getLoginUser().account.uid);
    }

    @Test
    public void ssoTimeoutOpensTheLoginPage() {
        // A service whose methods do nothing, so no SSO answer ever comes.
        installSso(new SsoService.Stub() {
            @Override
            public void registerCallback(SsoCallback callback) {
            }

            @Override
            public void unregisterCallback(SsoCallback callback) {
            }

            @Override
            public void start(String param) {
            }
        });
        login();
        // 100 ms before TIMEOUT_MILLIS the auto page is still up; 100 ms after it the login page
        // is shown, there is no result yet, and back closes the host.
        runFor(SsoLoginHelper.TIMEOUT_MILLIS - 100);
        assertFalse(onLoginPage());
        runFor(200);
        assertTrue(onLoginPage());
        assertTrue(results.isEmpty());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void forbiddenAccountShowsTheServersNoticeAndFallsBackAfterOk() {
        earlierLogin("p3");
        // The forbid info holds three '#' fields: the title is the second, and the content is the
        // third followed by a space and the first.
        AutoLoginRoutes.forbid("p3", "400-100-2000#封禁通知#帐号违规");
        login();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View notice = dialog.getWindow().getDecorView();
        assertEquals("封禁通知", text(notice, "txtTitle"));
        assertEquals("帐号违规 400-100-2000", text(notice, "txtContent"));
        // btnA dismisses the notice; the login page then opens with the forbidden toast and no
        // current user.
        find(notice, "btnA").performClick();
        assertFalse(dialog.isShowing());
        await(this::onLoginPage);
        assertEquals("帐号已被封禁", ShadowToast.getTextOfLatestToast());
        assertNull(session.getLoginUser());
    }

    @Test
    public void forbiddenInfoFieldsFallBackToTheDefaults() {
        // Each row is input, expected title, expected content: a missing or empty title or content
        // falls back to the default text, and a missing first field puts a fixed phrase after the
        // content instead.
        String[][] cases = {
                {null, "帐号已被封禁", "您的帐号已被封禁，如有疑问 请联系客服"},
                {"110#标题", "标题", "您的帐号已被封禁，如有疑问 110"},
                {"#标题#说明", "标题", "说明 请联系客服"},
                {"110##", "帐号已被封禁", "您的帐号已被封禁，如有疑问 110"},
        };
        for (String[] c : cases) {
            AccountForbiddenHelper.showAccountForbidden(opener, c[0], null);
            View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The input serves as the assertion message, so a failing row names itself.
            assertEquals(c[0], c[1], text(notice, "txtTitle"));
            assertEquals(c[0], c[2], text(notice, "txtContent"));
        }
    }

    private AutoLoginController.DelayedCallback delayed(AutoLoginController controller) {
        // An inner-class instance bound to controller; it records each delivered code.
        return controller.new DelayedCallback() {
            @Override
            protected void onResult(int code, String message) {
                results.add(code);
            }
        };
    }

    @Test
    public void delayedResultIsShownAtLeastOneSecond() {
        AutoLoginController controller = new AutoLoginController(new ActivityContext(opener, null));
        AutoLoginController.DelayedCallback early = delayed(controller);
        // Created at 0 ms and posted at 300 ms, the result is held until 1000 ms: nothing has
        // arrived at 999, and it is delivered at 1000.
        runFor(300);
        early.postResult(1, "", null);
        runFor(699);
        assertTrue(results.isEmpty());
        runFor(1);
        assertEquals(List.of(1), results);
        AutoLoginController.DelayedCallback late = delayed(controller);
        // Posted 1200 ms after creation, already past the one second, the result is delivered at
        // once.
        runFor(1200);
        late.postResult(2, "", null);
        assertEquals(List.of(1, 2), results);
    }
}
