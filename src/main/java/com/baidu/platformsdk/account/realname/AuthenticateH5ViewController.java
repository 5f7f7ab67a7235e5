/*
 * Shows a real-name verification web page inside the SDK and reports its outcome to an
 * AuthenticateListener. createView inflates the layout and turns on JavaScript and a bridge object
 * in the WebView. Its clients switch between the page, a loading view and a retry panel, and a
 * layout listener sizes those three views and moves the content when the visible window shrinks.
 * onShow builds a JSON parameter object from the session user, encrypts it, appends it URL-encoded
 * to authUrl and loads the result. The page reports back through JsBridge, whose result callback
 * is honoured only while the last started page shares authUrl's host and scheme; the close button
 * and the back key both end in onClose.
 */
package com.baidu.platformsdk.account.realname;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.model.LoginUser;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.account.realname.model.AuthResult;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.core.SdkParams;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AuthUtils;
import com.baidu.platformsdk.utils.SdkUtils;
import com.baidu.platformsdk.utils.Encryptor;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthenticateH5ViewController extends SdkContext implements View.OnClickListener {
    private String accessToken;
    private String authUrl;
    private LinearLayout errorLayout;
    private String fromSource;
    private AuthenticateListener listener;
    /**
     * Visible window height at the last content shift; 0 means none has been recorded yet, so the
     * first layout pass only stores a baseline.
     */
    private int lastVisibleHeight;
    private TextView loadingView;
    private WebView webView;
    /**
     * Encrypted JSON parameter string; it stays null when no user is logged in or building the
     * JSON fails, and then no query is appended to the URL.
     */
    private String encodedParams;
    private ImageView closeButton;
    private LinearLayout titleLayout;
    /**
     * URL of the most recently started page. It is written by onPageStarted on the UI thread and
     * read by the JavaScript bridge on another thread, which is why it is volatile.
     */
    private volatile String pageUrl;

    public AuthenticateH5ViewController(ActivityContext activityContext, String authUrl, String accessToken, String fromSource, AuthenticateListener realNameListener) {
        super(activityContext);
        this.accessToken = accessToken;
        this.fromSource = fromSource;
        this.authUrl = authUrl;
        this.listener = realNameListener;
    }

    @Override
    public final View createView(final Activity activity) {
        final View view = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "bdp_view_controller_account_authenticate_h5", "layout"), null);
        this.closeButton = view.findViewById(ResourceHelper.getIdentifier(activity, "imgClose", "id"));
        this.webView = view.findViewById(ResourceHelper.getIdentifier(activity, "webView", "id"));
        this.webView.setVerticalScrollBarEnabled(false);
        this.errorLayout = view.findViewById(ResourceHelper.getIdentifier(activity, "bdp_layout_net_error", "id"));
        this.titleLayout = view.findViewById(ResourceHelper.getIdentifier(activity, "auth_h5_title", "id"));
        this.loadingView = view.findViewById(ResourceHelper.getIdentifier(activity, "bdp_web_view_loading", "id"));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Exposes JsBridge to page scripts under this name; of its methods, only the two marked
        // @JavascriptInterface can be called from the page.
        this.webView.addJavascriptInterface(new JsBridge(), "BaiDuMobileGameJsBridge");
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public final void onProgressChanged(WebView webView, int progress) {
                // Hides the loading view once progress passes 85 instead of waiting for 100;
                // onPageStarted shows it again for each new web page.
                if (progress > 85 && AuthenticateH5ViewController.this.loadingView != null && AuthenticateH5ViewController.this.loadingView.getVisibility() != View.GONE) {
                    AuthenticateH5ViewController.this.loadingView.setVisibility(View.GONE);
                }
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Recorded for every navigation, including non-web schemes, so isAuthPageLoaded
                // always judges the latest page.
                AuthenticateH5ViewController.this.pageUrl = url;
                if (url.startsWith("http") || url.startsWith("https")) {
                    super.onPageStarted(webView, url, favicon);
                    AuthenticateH5ViewController.this.loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onReceivedError(WebView webView, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Replaces the WebView with the error panel. The retry listener is set again on
                // every error, so retry reloads the URL that failed most recently.
                AuthenticateH5ViewController.this.errorLayout.setVisibility(View.VISIBLE);
                AuthenticateH5ViewController.this.webView.setVisibility(View.GONE);
                AuthenticateH5ViewController.this.loadingView.setVisibility(View.GONE);
                ((Button) AuthenticateH5ViewController.this.errorLayout.findViewById(ResourceHelper.getIdentifier(activity, "bdp_btn_retry", "id"))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AuthenticateH5ViewController.this.errorLayout.setVisibility(View.GONE);
                        AuthenticateH5ViewController.this.webView.setVisibility(View.VISIBLE);
                        AuthenticateH5ViewController.this.webView.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
                httpAuthHandler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
            }

            @Override
            public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Web links load in this same WebView and are reported as handled; any other
                // scheme returns false, leaving the WebView to treat it its default way.
                if (url.startsWith("http") || url.startsWith("https")) {
                    webView.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Content height is the screen height minus 94dp, cut to 70% in portrait, minus
                // the title bar. For example, a 2000px portrait screen where 94dp is 282px gives
                // (2000-282)*0.7 = 1202px, and a 150px title leaves 1052px. That height goes to
                // the error panel, the WebView and the loading view alike.
                int measuredHeight = AuthenticateH5ViewController.this.titleLayout.getMeasuredHeight();
                int screenHeight = SdkUtils.getScreenHeight(activity) - SdkUtils.dip2px(activity, 94);
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenHeight = (int) (screenHeight * 0.7d);
                }
                ViewGroup.LayoutParams layoutParams = AuthenticateH5ViewController.this.errorLayout.getLayoutParams();
                int contentHeight = screenHeight - measuredHeight;
                // The same heights set again would ask for another layout, and so on each frame.
                if (layoutParams.height != contentHeight) {
                layoutParams.height = contentHeight;
                AuthenticateH5ViewController.this.errorLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams webViewParams = AuthenticateH5ViewController.this.webView.getLayoutParams();
                webViewParams.height = contentHeight;
                AuthenticateH5ViewController.this.webView.setLayoutParams(webViewParams);
                ViewGroup.LayoutParams loadingParams = AuthenticateH5ViewController.this.loadingView.getLayoutParams();
                loadingParams.height = contentHeight;
                AuthenticateH5ViewController.this.loadingView.setLayoutParams(loadingParams);
                }
                // Shift the content up when the visible area shrinks (soft keyboard shown) and back when it grows again
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                int lastHeight = AuthenticateH5ViewController.this.lastVisibleHeight;
                // The first pass only stores a baseline. A change of 200px or less is ignored and
                // does not move the baseline.
                if (lastHeight == 0) {
                    AuthenticateH5ViewController.this.lastVisibleHeight = height;
                } else if (lastHeight != height) {
                    // Example: a drop from 1800 to 1100 is 700px, so the content moves up by 48dp
                    // and 1100 becomes the baseline; a later rise back to 1800 restores a zero top
                    // margin.
                    if (lastHeight - height > 200) {
                        LinearLayout content = view.findViewById(ResourceHelper.getIdentifier(AuthenticateH5ViewController.this.activityContext.activity, "ll_content", "id"));
                        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                        contentParams.topMargin = -SdkUtils.dip2px(AuthenticateH5ViewController.this.getContext(), 48);
                        content.setLayoutParams(contentParams);
                        AuthenticateH5ViewController.this.lastVisibleHeight = height;
                    } else if (height - lastHeight > 200) {
                        LinearLayout content = view.findViewById(ResourceHelper.getIdentifier(AuthenticateH5ViewController.this.activityContext.activity, "ll_content", "id"));
                        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                        contentParams.topMargin = 0;
                        content.setLayoutParams(contentParams);
                        AuthenticateH5ViewController.this.lastVisibleHeight = height;
                    }
                }
            }
        });
        return view;
    }

    @Override
    public final void onShow(Activity activity, View view) {
        StatHelper.getInstance(this.activityContext.activity).onEvent("authenticate_view_show");
        this.closeButton.setOnClickListener(this);
        try {
            // Without a logged-in user no parameters are built, and the page loads with no query.
            LoginUser loginUser = SessionManager.Holder.INSTANCE.getLoginUser();
            if (loginUser != null) {
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                String bdUid = loginUser.userId;
                // Guests send an id made of the prefix guest_ and their short id in place of
                // userId.
                if (loginUser.isGuest) {
                    bdUid = "guest_" + loginUser.shortId;
                }
            // network is 1 or 0, depending on connectivity at the moment the page is shown.
            JSONObject params = new JSONObject().put("accessToken", this.accessToken).put("bdUid", bdUid).put("bdUss", loginUser.uss).put("from", this.fromSource).put("sessionID", SdkParams.getInstance().getSessionId()).put("appId", SdkParams.getInstance().appId).put("sDKVersion", "1.2.1").put("fWVersion", Build.VERSION.RELEASE).put("phoneType", Build.MODEL).put("resolution", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels).put("network", String.valueOf(Request.isNetworkAvailable(activity) ? 1 : 0));
                Request.prepare();
                    // jailbreak and channelID are added last; the whole JSON text is then
                    // serialised, and the next line replaces it with its encrypted form.
                    this.encodedParams = params.put("jailbreak", "0").put("channelID", SdkParams.getInstance().getChannelId()).toString();
                    this.encodedParams = new Encryptor().encrypt(this.encodedParams);
                }
            } catch (JSONException e) {
            // A JSON failure happens before encodedParams is assigned, so it keeps its earlier
            // value and the URL is built from that.
            e.printStackTrace();
        }
        StringBuffer authUrlBuffer = new StringBuffer(this.authUrl);
        try {
            // No parameters without a session user (or when building them failed): the page alone.
            if (this.encodedParams != null) {
                // Assumes authUrl has no query of its own, since ? is always appended. UTF-8
                // URL-encoding keeps the encrypted string a single query value.
                authUrlBuffer.append("?param=" + URLEncoder.encode(this.encodedParams, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.webView.loadUrl(authUrlBuffer.toString());
    }

    @Override
    public final boolean onBackPressed() {
        // Back acts like the close button: the listener is notified and the same close event is
        // logged.
        this.listener.onClose();
        StatHelper.getInstance(this.activityContext.activity).onEvent("authenticate_close_click");
        return false;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.closeButton) {
            this.listener.onClose();
            StatHelper.getInstance(this.activityContext.activity).onEvent("authenticate_close_click");
        }
    }

    /**
     * True only when the last started page has the same host and scheme as authUrl, compared
     * ignoring case. Path, port and query are not compared, and a null pageUrl or authUrl gives
     * false.
     */
    private boolean isAuthPageLoaded() {
        String current = this.pageUrl;
        if (current == null || this.authUrl == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri auth = Uri.parse(this.authUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(auth.getHost()) && page.getScheme() != null && page.getScheme().equalsIgnoreCase(auth.getScheme());
    }

    /**
     * onAuthSuccess receives the parsed result of a successful check; onClose fires when the user
     * dismisses the page by the close button or back key.
     */
    public interface AuthenticateListener {
        void onAuthSuccess(AuthResult authResult);

        void onClose();
    }

    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public final void onRealNameAuthResult(String result) {
            // Runs on the bridge thread rather than the UI thread; results from a page on another
            // host or scheme than authUrl are dropped.
            if (!AuthenticateH5ViewController.this.isAuthPageLoaded()) {
                return;
            }
            try {
                // Only ResultCode "0" reaches the listener. Other codes, a missing key or
                // malformed JSON are dropped, and any exception is only printed. The listener is
                // called on this bridge thread.
                if (new JSONObject(result).getString("ResultCode").equals("0")) {
                    StatHelper.getInstance(AuthenticateH5ViewController.this.activityContext.activity).onEvent("authenticate_sucess");
                    AuthResult authResult = AuthResult.parse(result);
                    // sessionId is filled in from AuthUtils after parsing.
                    authResult.sessionId = AuthUtils.getSessionId(AuthenticateH5ViewController.this.activityContext.activity);
                    AuthenticateH5ViewController.this.listener.onAuthSuccess(authResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public final void showToast(String message) {
            // Null or empty messages show no toast.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ToastUtils.show(AuthenticateH5ViewController.this.getContext(), message);
        }
    }
}
