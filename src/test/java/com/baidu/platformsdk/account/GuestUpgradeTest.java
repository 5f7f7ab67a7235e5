/*
 * Robolectric tests of the guest upgrade flow, run against the local platform server that
 * TestSupport.server() sets up. openAsGuest logs a guest in and opens the upgrade page in a
 * BDContainerActivity, storing its controller in host. passport then clicks a button on that page,
 * fills the passport form it opens and waits for the bind answer. Outcomes are read from the
 * shared SessionManager singleton, from the results list fed by the upgrade callback, and from the
 * broadcasts and toasts the shadows record. view and passport read host, so each test must call
 * openAsGuest first.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.GuestUpgradeManager;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.widget.LoadingDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GuestUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a process-wide singleton, so the user it holds would carry over between tests unless
     * setUp clears it.
     */
    private final SessionManager session = SessionManager.Holder.INSTANCE;
    /**
     * Collects each code the upgrade callback reports. The tests expect [0] on success, [-1002]
     * when registration succeeds but the bind cannot be done, and an empty list when the flow has
     * not ended.
     */
    private final List<Integer> results = new ArrayList<>();
    private ActivityController<BDContainerActivity> host;
    /**
     * Set by giveUpConfirm to the user id the session held after the first guest bound lisi.
     */
    private String lisiUserId;

    @Before
    public void setUp() {
        TestSupport.server();
        session.clearLoginUser();
        // Both the SDK session and the passport session are cleared, so a passport login from an
        // earlier test cannot satisfy this one.
        SapiAccountManager.getInstance().logout();
    }

    private int id(String name) {
        // Resolves a resource id by its name at run time, and getIdentifier returns 0 when no such
        // id exists.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View view(String name) {
        // Returns null when the id is not in the host's current layout, and
        // backWhileRegisteringReturnsToTheBindView relies on that.
        return host.get().findViewById(id(name));
    }

    /** A new server guest opens the guest upgrade page. */
    private void openAsGuest() {
        // The value starts at 1 rather than 0, so the wait below ends only once the guest login
        // callback has reported success.
        int[] code = {1};
        AccountSdk.guestLogin(app, (c, m, d) -> code[0] = c);
        TestSupport.runUntil(() -> code[0] == 0);
        // The upgrade page is started from a plain activity, so the container's intent is taken
        // from that activity's started-activity queue.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        GuestUpgradeManager.upgrade(opener, results::add, 2);
        host = Robolectric.buildActivity(BDContainerActivity.class, shadowOf(opener).getNextStartedActivity()).setup();
    }

    /** Clicks the button, signs the account in on the passport page and waits for the bind answer. */
    private void passport(String button, String account) {
        view(button).performClick();
        // The click starts the passport page from the host, and its intent is turned into a live
        // activity here so that the form can be filled.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        SapiWebActivityNew page = Robolectric.buildActivity(SapiWebActivityNew.class, intent).setup().get();
        SapiWebView form = page.findViewById(id("sapi_webview"));
        form.accountField.setText(account);
        form.submitButton.performClick();
        // The bind is treated as answered once no LoadingDialog is showing any more.
        TestSupport.runUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Drops the 29-character prefix "com.baidu.platformsdk.intent." and appends the result
            // code, which falls back to 1 when the extra is absent. A broadcast with action prefix
            // plus "guest2fullmember" and no extra therefore reads "guest2fullmember 1".
            actions.add(intent.getAction().substring(29) + " " + intent.getIntExtra("result_code", 1));
        }
        return actions;
    }

    @Test
    public void bindingWithAPassportAccountMakesTheGuestAFullMember() {
        openAsGuest();
        // The id is taken before binding, so the assertion below shows that binding keeps the
        // guest's user id.
        String userId = session.getUserId();
        passport("btnLogin", "zhangsan");
        LoginUser user = session.getLoginUser();
        assertEquals(userId, user.userId);
        assertFalse(user.isGuest);
        assertEquals("zhangsan", user.userName);
        // Reads the stored user rather than the session one, to show that the upgrade was also
        // persisted.
        assertFalse(LoginUser.load(app).isGuest);
        assertTrue(broadcasts().contains("guest2fullmember 1"));
        assertTrue(ShadowToast.showedToast("账号关联成功"));
        // The success toast uses a custom view, and this field of it shows the bound account name.
        TextView name = ShadowToast.getLatestToast().getView().findViewById(id("tv_guest_title"));
        assertEquals("zhangsan", name.getText().toString());
        assertTrue(host.get().isFinishing());
        assertEquals(List.of(0), results);
    }

    @Test
    public void theQqButtonBindsThroughTheThirdPartyLogin() {
        openAsGuest();
        passport("btnOtherLoginQQ", "qqfan");
        assertEquals("qqfan", session.getLoginUser().userName);
        assertEquals(List.of(0), results);
    }

    @Test
    public void aFailedBindLogsOutAndShowsTheBindViewAgain() {
        openAsGuest();
        // The server is reset after the guest login and before the bind, and the rest of the test
        // expects the bind to fail.
        PlatformServer.reset();
        passport("btnLogin", "zhangsan");
        assertEquals("账号关联失败", ShadowToast.getTextOfLatestToast());
        assertNull(SapiAccountManager.getInstance().getSession());
        assertNull(session.getLoginUser());
        // The passport sign-in first reports login 0; the failed bind then broadcasts login -1003
        // and clears both sessions.
        assertEquals(List.of("login 0", "login -1003"), broadcasts());
        assertEquals(View.VISIBLE, view("btnLogin").getVisibility());
        assertFalse(host.get().isFinishing());
        assertTrue(results.isEmpty());
    }

    /** A second guest binds lisi, whom the first guest bound: the refusal offers the give-up confirm. */
    private Dialog giveUpConfirm() {
        openAsGuest();
        // The first guest binds lisi and records the resulting user id; results is cleared so that
        // only the second guest's codes count.
        passport("btnLogin", "lisi");
        lisiUserId = session.getUserId();
        results.clear();
        openAsGuest();
        passport("btnLogin", "lisi");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("该账号已关联其他游戏账号", ((TextView) failed.findViewById(id("txtContent"))).getText().toString());
        // In the refusal dialog, this button leads to a confirm whose text names the bound
        // account.
        failed.findViewById(id("btnAccountLogin")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(id("txtContent"))).getText().toString().contains("lisi"));
        return confirm;
    }

    @Test
    public void aRefusedBindOffersToLogInWithThatAccount() {
        Dialog confirm = giveUpConfirm();
        List<Integer> switched = new ArrayList<>();
        // Records the codes of the account switch that a confirmed give-up triggers.
        BDGameSDK.setSuspendWindowChangeAccountListener(host.get(), (c, m, d) -> switched.add(c));
        confirm.findViewById(id("btnA")).performClick();
        TestSupport.runUntil(() -> !switched.isEmpty());
        assertEquals(List.of(0), switched);
        // After the switch, the session holds the user that lisi was bound to.
        assertEquals(lisiUserId, session.getUserId());
        assertEquals(List.of(0), results);
    }

    @Test
    public void aFailedLoginAfterTheGiveUpConfirmIsNoSuccess() {
        Dialog confirm = giveUpConfirm();
        String guestId = session.getUserId();
        BDGameSDK.setSuspendWindowChangeAccountListener(host.get(), (c, m, d) -> results.add(c));
        // The session route now always fails with code 1001, so the switch cannot complete and its
        // message is toasted instead.
        PlatformServer.route("account/session", body -> PlatformServer.fail(1001, "登录信息无效"));
        confirm.findViewById(id("btnA")).performClick();
        TestSupport.runUntil(() -> "登录信息无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        // The failed switch leaves the guest session in place and keeps the upgrade page open.
        assertEquals(guestId, session.getUserId());
        assertFalse(host.get().isFinishing());
    }

    @Test
    public void registeringByPhoneEndsOnTheSuccessTipWhenTheBindCannotBeDone() {
        openAsGuest();
        view("txtCreateAccount").performClick();
        // Registration itself still succeeds while the bind request fails with an I/O error. The
        // page shows the success tip with the new account name, and the callback later reports
        // -1002.
        PlatformServer.route("account/bind", body -> {
            throw new IOException("down");
        });
        passport("btnReg", "wangwu");
        assertEquals("wangwu", ((TextView) view("txtAccount")).getText().toString());
        view("btnOk").performClick();
        assertTrue(host.get().isFinishing());
        host.destroy();
        // The code is checked only after the host has been destroyed.
        assertEquals(List.of(-1002), results);
    }

    @Test
    public void backWhileRegisteringReturnsToTheBindView() {
        openAsGuest();
        view("txtCreateAccount").performClick();
        assertNotNull(view("btnReg"));
        assertEquals(View.VISIBLE, view("imgBack").getVisibility());
        // Back on the registration view swaps back to the bind view, with the close icon in place
        // of the back icon, instead of leaving the page.
        host.get().onBackPressed();
        assertNull(view("btnReg"));
        assertNotNull(view("btnLogin"));
        assertEquals(View.VISIBLE, view("imgClose").getVisibility());
        assertFalse(host.get().isFinishing());
    }
}
