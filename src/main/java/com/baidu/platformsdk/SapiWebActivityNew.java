/*
 * Hands the caller's LoginCallback to a new activity through a static slot: show stores it,
 * onCreate moves it into the instance and clears the slot. Web back, hardware back and the
 * authorization listener all end in report, which finishes the activity and delivers at most one
 * result.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.account.LoginCallback;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * The passport page (page 4 login, 5 register by phone, 8 bind; the passport form serves all
 * three): reports 0 once the passport session is set, else the failure code and message; back
 * reports cancel (-1002).
 */
public class SapiWebActivityNew extends Activity {
    private static LoginCallback pendingCallback;
    private LoginCallback callback;

    public static void show(Activity activity, int page, LoginCallback callback) {
        // One slot only: a second show before the first page is created replaces the first
        // callback.
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        // Cleared so a later instance cannot pick up a callback that belongs to this one.
        pendingCallback = null;
        setContentView(ResourceHelper.getIdentifier(this, "layout_sapi_webview", "layout"));
        SapiWebView webView = findViewById(ResourceHelper.getIdentifier(this, "sapi_webview", "id"));
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // The web page's own back goes through the same cancel path as the back key.
                onBackPressed();
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                report(0, "");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                report(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; the activity finishes through report instead.
        report(-1002, ResourceUtils.getString(this, "bdp_result_cancel"));
    }

    private void report(int code, String message) {
        LoginCallback cb = callback;
        // Nulling the field first makes delivery one-shot: after success, failure or back, any
        // later event only finishes the activity again.
        callback = null;
        finish();
        if (cb != null) {
            cb.onLoginResult(code, message);
        }
    }
}
