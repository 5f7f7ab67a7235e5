/*
 * Robolectric tests of the container activity: a web page that loads the given URL and reports
 * cancel on back, a custom SdkContext page whose lifecycle calls run in order and whose result
 * reaches the opener, and the passport form, which signs in only a non-empty account. Each result
 * callback records "code message" in results, which is checked after the host is destroyed.
 */
package com.baidu.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BDContainerActivityTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Plain activity from which every page is opened; the started intents are read from its
     * shadow.
     */
    private final Activity opener = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Opens the web function with the URL in bdp_operate_url, then builds the started intent's
     * activity through setup; a null URL still opens a host.
     */
    private ActivityController<BDContainerActivity> openHost(String url) {
        Bundle extras = new Bundle();
        extras.putString("bdp_operate_url", url);
        BDContainerActivity.open(opener, BDContainerActivity.FUNCTION_WEB, extras, (code, msg, data) -> results.add(code + " " + msg));
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity(BDContainerActivity.class, intent).setup();
    }

    @Test
    public void webPageShowsTheUrlAndClosingReportsCancel() {
        ActivityController<BDContainerActivity> host = openHost("http://127.0.0.1:" + PlatformServer.PORT + "/notice");
        assertEquals("http://127.0.0.1:" + PlatformServer.PORT + "/notice", shadowOf(findWebView(host.get())).getLastLoadedUrl());
        // Back finishes the host, and the cancel result -1002 is found after destroy.
        host.get().onBackPressed();
        assertTrue(host.get().isFinishing());
        host.destroy();
        assertEquals(List.of("-1002 用户取消"), results);
    }

    private static WebView findWebView(Activity activity) {
        // The WebView is the first child of the content root.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pagesRunTheirLifecycleAndTheResultReachesTheOpener() {
        ActivityController<BDContainerActivity> host = openHost(null);
        List<String> calls = new ArrayList<>();
        // Each overridden hook appends its name, so the list below fixes the order in which they
        // are called.
        SdkContext page = new SdkContext(host.get().activityContext) {
            @Override
            public View createView(Activity activity) {
                calls.add("create");
                return new View(activity);
            }

            @Override
            public void onViewCreated(Activity activity, View view) {
                calls.add("created");
            }

            @Override
            public void bindView(Activity activity, View view) {
                calls.add("bind");
            }

            @Override
            public void onShow(Activity activity, View view) {
                calls.add("show once");
            }

            @Override
            public void onShow(boolean shown, Bundle extra) {
                calls.add("show " + extra.getString("k"));
            }
        };
        Bundle extra = new Bundle();
        extra.putString("k", "v");
        // openPage runs createView, onViewCreated, bindView, the one-time onShow, and then onShow
        // with the extra bundle.
        page.openPage(page, extra);
        assertEquals(List.of("create", "created", "bind", "show once", "show v"), calls);
        // A result finishes the host and, after destroy, reaches the opener's callback as "0 ok".
        page.notifyResult(0, "ok");
        assertTrue(host.get().isFinishing());
        host.destroy();
        assertEquals(List.of("0 ok"), results);
    }

    private SapiWebView passportForm(String account) {
        // Opens the passport page with argument 4, types the account and submits; the page
        // finishes either way.
        SapiWebActivityNew.show(opener, 4, (code, msg) -> results.add(code + " " + msg));
        Intent intent = shadowOf(opener).getNextStartedActivity();
        SapiWebActivityNew page = Robolectric.buildActivity(SapiWebActivityNew.class, intent).setup().get();
        SapiWebView form = page.findViewById(page.getResources().getIdentifier("sapi_webview", "id", page.getPackageName()));
        form.accountField.setText(account);
        form.submitButton.performClick();
        assertTrue(page.isFinishing());
        return form;
    }

    @Test
    public void passportPageSignsInTheTypedAccountOnly() {
        // Logging out first keeps an earlier session from passing the null check.
        SapiAccountManager.getInstance().logout();
        // An empty account leaves no session and reports -1001; a named account signs in under
        // that username and reports 0 with an empty message.
        passportForm("");
        assertNull(SapiAccountManager.getInstance().getSession());
        passportForm("zhangsan");
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        assertEquals("zhangsan", session.username);
        assertEquals(List.of("-1001 请输入帐号", "0 "), results);
    }
}
