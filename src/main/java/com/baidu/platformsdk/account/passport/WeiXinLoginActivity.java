/*
 * Runs a WeChat login through a Passport web view in two launches, told apart by the
 * EXTRA_LOAD_WEIXIN extra. A launch with it true starts the WeChat sign-in page, as a bind flow
 * when it comes from the account center. A launch without it expects wx_state and wx_code extras
 * and hands them to the web view to finish login. Results go to the shared
 * PassportManager.listener, and the activity closes after each outcome. businessFrom and
 * loginComponent are static, so values set in the first launch are still visible in the second.
 */
package com.baidu.platformsdk.account.passport;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class WeiXinLoginActivity extends Activity {

    public static final String EXTRA_PARAM_FROM_BUSINESS = "extra_business_from";
    public static final String EXTRA_LOAD_WEIXIN = "extra_load_weixin";
    public static final String EXTRA_WEIXIN_BIND_URL = "extra_weixin_bind_url";
    public static final String EXTRA_LOGIN_COMPONENT = "extra_login_component";

    public static final int BUSINESS_FROM_ACCOUNT_CENTER = 1; //来自于帐户中心
    public static final int BUSINESS_FROM_LOGIN = 2; //来自于登录

    private SapiWebView webView;
    private static int businessFrom;
    private static ComponentName loginComponent;

    private static String wxState;
    private static String wxCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked; if the request throws, the error is printed and setup continues.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(ResourceHelper.getIdentifier(this, "layout_sapi_webview", "layout"));
        webView = findViewById(ResourceHelper.getIdentifier(this, "sapi_webview", "id"));
        // Back in the web view counts as a user cancel.
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // 返回键监听
                PassportManager.listener.onFailure(new PassportError("用户取消"));
                finish();
            }
        });

        // Closing the page only finishes the activity; nothing is reported to the listener.
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                //关闭页面监听
                finish();
            }
        });

        //微信接口的处理
        webView.setWeixinHandler(new SapiWebView.WeixinHandler() {
            /**
             * 处理微信未安装问题的方法
             */
            @Override
            public void handleNotInstall() {
                PassportManager.listener.onFailure(new PassportError("微信未安装"));
                finish();
            }

            /**
             * 处理服务端报错的方法
             * @param retMsg 服务端返回的错误信息
             */
            @Override
            public void handleServerError(String retMsg) {
                PassportManager.listener.onFailure(new PassportError("服务错误"));
                finish();
            }
        });

        //设置授权监听
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                //登录成功回调
                PassportCallback listener = PassportManager.listener;
                new PassportError("登录成功");
                listener.onSuccess();
                finish();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                //登录失败回调
                if(null != loginComponent) {
                    Intent intent = new Intent();
                    intent.setComponent(loginComponent);
                    startActivity(intent);
                }
                // For example, code 5 with message "x" is reported as 登录失败(5:x).
                PassportManager.listener.onFailure(new PassportError(String.format("登录失败(%d:%s)", errorCode, errorMsg)));
                finish();
            }
        });

        // -1 when the extra is absent, which takes the plain SSO branch below like any value other
        // than BUSINESS_FROM_ACCOUNT_CENTER.
        businessFrom = getIntent().getIntExtra(EXTRA_PARAM_FROM_BUSINESS, -1);
        boolean isLoadWx = getIntent().getBooleanExtra(EXTRA_LOAD_WEIXIN, false);

        if(isLoadWx) {
            //开始加载微信 webview
            loginComponent = getIntent().getParcelableExtra(EXTRA_LOGIN_COMPONENT);
            // Only account-center launches read the bind URL extra and load the bind variant.
            if(businessFrom == BUSINESS_FROM_ACCOUNT_CENTER) {
                String weixinBindUri = getIntent().getStringExtra(EXTRA_WEIXIN_BIND_URL);
                webView.loadWeixinSSOLogin(true, weixinBindUri);
            } else {
                webView.loadWeixinSSOLogin();
            }

        } else {
            // Both values must be present; if either is missing, the login is reported as failed
            // and the activity closes.
            wxState = getIntent().getStringExtra("wx_state");
            wxCode = getIntent().getStringExtra("wx_code");
            //获取到 wxCode 和 state 后进行登录
            if(wxState != null && wxCode != null) {
                //微信授权登录
                webView.weixinSSOLogin(wxCode, wxState);
            } else {
                PassportManager.listener.onFailure(new PassportError("微信未正确返回"));
                finish();
            }
        }
    }
}
