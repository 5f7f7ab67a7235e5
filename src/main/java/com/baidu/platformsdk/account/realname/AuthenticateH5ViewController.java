package com.baidu.platformsdk.account.realname;

import android.app.Activity;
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
    private int lastVisibleHeight;
    private TextView loadingView;
    private WebView webView;
    private String encodedParams;
    private ImageView closeButton;
    private LinearLayout titleLayout;
    private volatile String pageUrl;

    public AuthenticateH5ViewController(ActivityContext activityContext, String str, String str2, String str3, AuthenticateListener realNameListener) {
        super(activityContext);
        this.accessToken = str2;
        this.fromSource = str3;
        this.authUrl = str;
        this.listener = realNameListener;
    }

    @Override
    public final View createView(final Activity activity) {
        final View inflate = LayoutInflater.from(activity).inflate(ResourceHelper.getIdentifier(activity, "bdp_view_controller_account_authenticate_h5", "layout"), null);
        this.closeButton = (ImageView) inflate.findViewById(ResourceHelper.getIdentifier(activity, "imgClose", "id"));
        this.webView = (WebView) inflate.findViewById(ResourceHelper.getIdentifier(activity, "webView", "id"));
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.errorLayout = (LinearLayout) inflate.findViewById(ResourceHelper.getIdentifier(activity, "bdp_layout_net_error", "id"));
        this.titleLayout = (LinearLayout) inflate.findViewById(ResourceHelper.getIdentifier(activity, "auth_h5_title", "id"));
        this.loadingView = (TextView) inflate.findViewById(ResourceHelper.getIdentifier(activity, "bdp_web_view_loading", "id"));
        WebSettings ss = this.webView.getSettings();
        ss.setJavaScriptEnabled(true);
        ss.setDomStorageEnabled(true);
        ss.setCacheMode(-1);
        ss.setLoadWithOverviewMode(true);
        ss.setUseWideViewPort(true);
        this.webView.addJavascriptInterface(new JsBridge(), "BaiDuMobileGameJsBridge");
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override // android.webkit.WebChromeClient
            public final void onProgressChanged(WebView webView, int i) {
                if (i > 85 && AuthenticateH5ViewController.this.loadingView != null && AuthenticateH5ViewController.this.loadingView.getVisibility() != 8) {
                    AuthenticateH5ViewController.this.loadingView.setVisibility(8);
                }
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public final void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
            }

            @Override // android.webkit.WebViewClient
            public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                AuthenticateH5ViewController.this.pageUrl = str;
                if (str.startsWith("http") || str.startsWith("https")) {
                    super.onPageStarted(webView, str, bitmap);
                    AuthenticateH5ViewController.this.loadingView.setVisibility(0);
                }
            }

            @Override // android.webkit.WebViewClient
            public final void onReceivedError(WebView webView, int i, String str, final String str2) {
                super.onReceivedError(webView, i, str, str2);
                AuthenticateH5ViewController.this.errorLayout.setVisibility(0);
                AuthenticateH5ViewController.this.webView.setVisibility(8);
                AuthenticateH5ViewController.this.loadingView.setVisibility(8);
                ((Button) AuthenticateH5ViewController.this.errorLayout.findViewById(ResourceHelper.getIdentifier(activity, "bdp_btn_retry", "id"))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AuthenticateH5ViewController.this.errorLayout.setVisibility(8);
                        AuthenticateH5ViewController.this.webView.setVisibility(0);
                        AuthenticateH5ViewController.this.webView.loadUrl(str2);
                    }
                });
            }

            @Override // android.webkit.WebViewClient
            public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
                httpAuthHandler.useHttpAuthUsernamePassword();
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
            }

            @Override // android.webkit.WebViewClient
            public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }

            @Override // android.webkit.WebViewClient
            public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                if (str.startsWith("http") || str.startsWith("https")) {
                    webView.loadUrl(str);
                    return true;
                }
                return false;
            }
        });
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int measuredHeight = AuthenticateH5ViewController.this.titleLayout.getMeasuredHeight();
                int screenHeight = SdkUtils.getScreenHeight(activity) - SdkUtils.dip2px(activity, 94);
                if (activity.getResources().getConfiguration().orientation == 1) {
                    double d = screenHeight;
                    Double.isNaN(d);
                    screenHeight = (int) (d * 0.7d);
                }
                ViewGroup.LayoutParams layoutParams = AuthenticateH5ViewController.this.errorLayout.getLayoutParams();
                int i = screenHeight - measuredHeight;
                // The same heights set again would ask for another layout, and so on each frame.
                if (layoutParams.height != i) {
                layoutParams.height = i;
                AuthenticateH5ViewController.this.errorLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = AuthenticateH5ViewController.this.webView.getLayoutParams();
                layoutParams2.height = i;
                AuthenticateH5ViewController.this.webView.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams3 = AuthenticateH5ViewController.this.loadingView.getLayoutParams();
                layoutParams3.height = i;
                AuthenticateH5ViewController.this.loadingView.setLayoutParams(layoutParams3);
                }
                // Shift the content up when the visible area shrinks (soft keyboard shown) and back when it grows again
                Rect rect = new Rect();
                inflate.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                int i2 = AuthenticateH5ViewController.this.lastVisibleHeight;
                if (i2 == 0) {
                    AuthenticateH5ViewController.this.lastVisibleHeight = height;
                } else if (i2 != height) {
                    if (i2 - height > 200) {
                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(ResourceHelper.getIdentifier(AuthenticateH5ViewController.this.activityContext.activity, "ll_content", "id"));
                        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                        layoutParams4.topMargin = -SdkUtils.dip2px(AuthenticateH5ViewController.this.getContext(), 48);
                        linearLayout.setLayoutParams(layoutParams4);
                        AuthenticateH5ViewController.this.lastVisibleHeight = height;
                    } else if (height - i2 > 200) {
                        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(ResourceHelper.getIdentifier(AuthenticateH5ViewController.this.activityContext.activity, "ll_content", "id"));
                        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();
                        layoutParams5.topMargin = 0;
                        linearLayout2.setLayoutParams(layoutParams5);
                        AuthenticateH5ViewController.this.lastVisibleHeight = height;
                    }
                }
            }
        });
        return inflate;
    }

    @Override
    public final void onShow(Activity activity, View view) {
        StatHelper.getInstance(this.activityContext.activity).onEvent("authenticate_view_show");
        this.closeButton.setOnClickListener(this);
        try {
            LoginUser loginUser = SessionManager.Holder.INSTANCE.getLoginUser();
            if (loginUser != null) {
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                String str = loginUser.userId;
                if (loginUser.isGuest) {
                    str = "guest_" + loginUser.shortId;
                }
            JSONObject put = new JSONObject().put("accessToken", this.accessToken).put("bdUid", str).put("bdUss", loginUser.uss).put("from", this.fromSource).put("sessionID", SdkParams.getInstance().getSessionId()).put("appId", SdkParams.getInstance().appId).put("sDKVersion", "1.2.1").put("fWVersion", Build.VERSION.RELEASE).put("phoneType", Build.MODEL).put("resolution", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels).put("network", String.valueOf(Request.isNetworkAvailable(activity) ? 1 : 0));
                Request.prepare();
                    this.encodedParams = put.put("jailbreak", "0").put("channelID", SdkParams.getInstance().getChannelId()).toString();
                    this.encodedParams = new Encryptor().encrypt(this.encodedParams);
                }
            } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer authUrlBuffer = new StringBuffer(this.authUrl);
        try {
            // No parameters without a session user (or when building them failed): the page alone.
            if (this.encodedParams != null) {
                authUrlBuffer.append("?param=" + URLEncoder.encode(this.encodedParams, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        this.webView.loadUrl(authUrlBuffer.toString());
    }

    @Override
    public final boolean onBackPressed() {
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

    private boolean isAuthPageLoaded() {
        String current = this.pageUrl;
        if (current == null || this.authUrl == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri auth = Uri.parse(this.authUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(auth.getHost()) && page.getScheme() != null && page.getScheme().equalsIgnoreCase(auth.getScheme());
    }

    public interface AuthenticateListener {
        void onAuthSuccess(AuthResult authResult);

        void onClose();
    }

    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public final void onRealNameAuthResult(String str) {
            if (!AuthenticateH5ViewController.this.isAuthPageLoaded()) {
                return;
            }
            try {
                if (new JSONObject(str).getString("ResultCode").equals("0")) {
                    StatHelper.getInstance(AuthenticateH5ViewController.this.activityContext.activity).onEvent("authenticate_sucess");
                    AuthResult authResult = AuthResult.parse(str);
                    authResult.sessionId = AuthUtils.getSessionId(AuthenticateH5ViewController.this.activityContext.activity);
                    AuthenticateH5ViewController.this.listener.onAuthSuccess(authResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public final void showToast(String str) {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            ToastUtils.show(AuthenticateH5ViewController.this.getContext(), str);
        }
    }
}
