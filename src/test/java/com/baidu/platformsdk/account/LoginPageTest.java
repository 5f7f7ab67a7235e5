/*
 * Robolectric tests of the SDK login page. openLogin runs BDGameSDK.init against the local server,
 * whose switches in AccountRoutes decide guest mode and real-name checks. It then calls
 * BDGameSDK.login and builds the container activity from the intent that was started. The tests
 * press the page's buttons to reach the passport, QQ, WeChat and guest paths and the real-name
 * page. The game's login code lands in result, where NONE means no answer yet. Switches must be
 * set before openLogin, since init reads them.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.passport.WeiXinLoginActivity;
import com.baidu.platformsdk.account.realname.AuthenticateH5ViewController;
import com.baidu.platformsdk.account.realname.RealNameVerifier;
import com.baidu.platformsdk.request.AccountSdk;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.wxpay.installer.WechatInstaller;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import platformserver.AccountRoutes;
import platformserver.PlatformServer;
import platformserver.RealNameRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    /**
     * Serves as a sentinel that cannot collide with the codes checked here (0, -20, -21).
     */
    private static final int NONE = Integer.MIN_VALUE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array, so that callback lambdas can write to it.
     */
    private final int[] result = {NONE};

    @Before
    public void setUp() {
        TestSupport.server();
        SessionManager.Holder.INSTANCE.clearLoginUser();
        SapiAccountManager.getInstance().logout();
    }

    /** Inits the SDK (the server's switches) and opens the login as the game does. */
    private Activity openLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] init = {NONE};
        BDGameSDK.init(game, new BDGameSDKSetting(), (code, msg, none) -> init[0] = code);
        // The login call is made only after init has reported 0.
        TestSupport.runUntil(() -> init[0] == 0);
        // Reset so that a code from an earlier login in the same test cannot satisfy awaitResult.
        result[0] = NONE;
        BDGameSDK.login((code, msg, none) -> result[0] = code);
        return start(BDContainerActivity.class);
    }

    /** The activity the app started last. */
    private <T extends Activity> T start(Class<T> type) {
        // Consumes the next started intent and checks that it targets the expected activity before
        // building it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceHelper.getIdentifier(activity, id, "id"));
    }

    /** Types the account into the passport form and submits it. */
    private static void passport(Activity page, String account) {
        SapiWebView form = (SapiWebView) view(page, "sapi_webview");
        form.accountField.setText(account);
        form.submitButton.performClick();
    }

    private int awaitResult() {
        // Blocks until the login callback has replaced the sentinel.
        TestSupport.runUntil(() -> result[0] != NONE);
        return result[0];
    }

    @Test
    public void passportLogin() throws Exception {
        Activity host = openLogin();
        view(host, "btnLogin").performClick();
        // An empty account is refused with a toast and no login result, so the login button is
        // pressed again to open a fresh passport page.
        passport(start(SapiWebActivityNew.class), "");
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        view(host, "btnLogin").performClick();
        passport(start(SapiWebActivityNew.class), "alice");
        assertEquals(0, awaitResult());
        assertTrue(host.isFinishing());
        assertFalse(BDGameSDK.getLoginUser(app).isGuest());
        // Looks up the server's user for the SDK's access token, to show that the SDK uid is that
        // user's id.
        JSONObject user = AccountRoutes.userOf(new JSONObject().put("token", BDGameSDK.getLoginAccessToken()));
        assertEquals(user.getString("userId"), BDGameSDK.getLoginUid());
    }

    @Test
    public void guestLoginAndItsCancelFormWhenGuestModeIsOff() throws Exception {
        AccountRoutes.switches.put("guestMode", "0");
        Activity host = openLogin();
        // With guest mode off, the guest button reads as a cancel button, and tapping it reports
        // -20 at once, without any wait.
        assertEquals("取消", ((TextView) view(host, "btnGuestLoginTxt")).getText().toString());
        view(host, "btnGuestLogin").performClick();
        assertEquals(-20, result[0]);

        // The switch is turned back on before openLogin runs init again, so the new value takes
        // effect.
        AccountRoutes.switches.put("guestMode", "1");
        view(openLogin(), "btnGuestLogin").performClick();
        assertEquals(0, awaitResult());
        assertTrue(BDGameSDK.getLoginUser(app).isGuest());
    }

    @Test
    public void wechatMissingOffersTheInstallWhoseDownloadFailsOffline() {
        // These grants let the WeChat install offer go on to the download, which then fails,
        // leaving the login unanswered.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(openLogin(), "btnOtherLoginWx").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有安装微信，请安装后再登录", ((TextView) dialog.findViewById(ResourceHelper.getIdentifier(app, "txtContent", "id"))).getText().toString());
        dialog.findViewById(ResourceHelper.getIdentifier(app, "btnB", "id")).performClick();
        TestSupport.runUntil(() -> "微信下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NONE, result[0]);
    }

    /**
     * Registers a fake WeChat package whose versionCode decides the path: 2000 opens the WeChat
     * page and 1000 gets the update prompt.
     */
    private void installWechat(int versionCode) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WechatInstaller.WECHAT_PACKAGE;
        wechat.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void wechatInstalledSignsInThroughTheWechatPage() {
        installWechat(2000);
        view(openLogin(), "btnOtherLoginWx").performClick();
        passport(start(WeiXinLoginActivity.class), "bob");
        assertEquals(0, awaitResult());
    }

    @Test
    public void qqSignsInThroughThePassportPage() {
        view(openLogin(), "btnOtherLoginQQ").performClick();
        passport(start(SapiWebActivityNew.class), "dave");
        assertEquals(0, awaitResult());
        assertEquals("dave", SapiAccountManager.getInstance().getSession().username);
    }

    @Test
    public void anOldWechatIsOfferedAnUpdate() {
        installWechat(1000);
        view(openLogin(), "btnOtherLoginWx").performClick();
        // No activity was started, because the old version stops the flow at the update dialog.
        assertNull(shadowOf(app).peekNextStartedActivity());
        TextView content = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(app, "txtContent", "id"));
        assertEquals("微信版本过低，请更新后再登录", content.getText().toString());
    }

    @Test
    public void realNameStepThenTheRetriedLoginSucceeds() throws Exception {
        // With real-name checks on and carol marked on the server, carol's passport login stops at
        // the real-name page instead of answering the game.
        AccountRoutes.switches.put("realNameEnabled", true);
        RealNameRoutes.mark("carol");
        Activity host = openRealNamePage("carol");
        // Closing the real-name page ends the login without a session, and a second attempt is
        // then made.
        view(host, "imgClose").performClick();
        assertTrue(host.isFinishing());
        assertFalse(BDGameSDK.isLogined());

        host = openRealNamePage("carol");
        passRealName(host);
        assertEquals(0, awaitResult());
        assertTrue(host.isFinishing());
    }

    /** Fills the verification page the host shows and submits it, as its script does. */
    static void passRealName(Activity host) throws Exception {
        // Plays the page's part: it fires onPageStarted for the loaded url and posts the url's
        // param with a name and id number straight to the server. It then reports ResultCode 0
        // through the JS bridge the controller registered.
        WebView web = (WebView) view(host, "webView");
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        JSONObject form = new JSONObject().put("param", Uri.parse(url).getQueryParameter("param"))
                .put("name", "张三").put("idNo", "110101199001011234");
        assertEquals(0, post("realname/verify", form).getInt("code"));
        ((AuthenticateH5ViewController.JsBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge"))
                .onRealNameAuthResult("{\"ResultCode\":\"0\"}");
    }

    private Activity openRealNamePage(String account) {
        Activity host = openLogin();
        view(host, "btnLogin").performClick();
        passport(start(SapiWebActivityNew.class), account);
        // Waits until the real-name web view has been added to the host.
        TestSupport.runUntil(() -> view(host, "webView") != null);
        // No code has reached the game yet, because the login waits on the real-name step.
        assertEquals(NONE, result[0]);
        return host;
    }

    @Test
    public void theRealNamePageOpensWithNoSessionUserAndLoadsTheSecureLinksTapped() {
        BDContainerActivity host = (BDContainerActivity) openLogin();
        String page = "https://127.0.0.1/realname/page";
        // The controller is shown straight after openLogin, before any user has logged in.
        host.activityContext.showController(new AuthenticateH5ViewController(host.activityContext, page, "", "0", null), null);
        WebView web = (WebView) view(host, "webView");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A tapped https link is loaded into the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?step=2");
        assertEquals(page + "?step=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRealNameCheckAnsweredWithAnotherCodeShowsItsMessageAndCompletesOnce() throws Exception {
        AccountRoutes.switches.put("realNameEnabled", true);
        Activity host = openLogin();
        AccountSdk.guestLogin(app, (code, msg, data) -> result[0] = code);
        assertEquals(0, awaitResult());
        // The check answers a ResultCode other than 0, with a message and a skip flag. The test
        // expects the message to be toasted and the verify callback to run exactly once.
        PlatformServer.route("realname/check", body -> PlatformServer.ok(new JSONObject()
                .put("ResultCode", "2").put("Message", "认证服务繁忙").put("SkipFlag", "1")));
        int[] passed = {0};
        RealNameVerifier.verify(host, "", () -> passed[0]++);
        TestSupport.runUntil(() -> "认证服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, passed[0]);
    }

    private static JSONObject post(String action, JSONObject body) throws Exception {
        // Posts raw JSON to the local server, bypassing the SDK. setDoOutput together with
        // getOutputStream makes the request a POST, and the reply body is parsed as JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PlatformServer.PORT + "/" + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /**
     * A failure code such as -1001 is reported to the game as -21, while the cancel path reports
     * -20.
     */
    @Test
    public void loginFailuresOtherThanCancelReachTheGameAsMinus21() {
        ((BDContainerActivity) openLogin()).activityContext.notifyResult(-1001, "");
        assertEquals(-21, result[0]);
    }

    @Test
    public void realNameSwitchOffOpensNoPage() {
        Activity host = openLogin();
        boolean[] passed = {false};
        // With the real-name switch at its default, verify calls back before returning and adds no
        // web view.
        RealNameVerifier.verify(host, "", () -> passed[0] = true);
        assertTrue(passed[0]);
        assertNull(view(host, "webView"));
    }
}
