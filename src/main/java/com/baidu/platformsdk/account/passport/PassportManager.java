package com.baidu.platformsdk.account.passport;

import android.app.Activity;
import android.content.Intent;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.LoginCallback;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * Starts the social sign-ins of the passport layer; the page started reports to {@link #listener}.
 */
public class PassportManager {
    /**
     * Static, and every login call overwrites it, so only the latest caller's callback is kept.
     */
    public static PassportCallback listener;

    /** WeChat: the WeChat sign-in page. */
    public static void login(Activity activity, PassportCallback callback, SocialLoginRequest request) {
        listener = callback;
        Intent intent = new Intent(activity, WeiXinLoginActivity.class);
        intent.putExtra(WeiXinLoginActivity.EXTRA_LOAD_WEIXIN, true);
        intent.putExtra(WeiXinLoginActivity.EXTRA_PARAM_FROM_BUSINESS, WeiXinLoginActivity.BUSINESS_FROM_LOGIN);
        activity.startActivity(intent);
    }

    /** Other social types (QQ): the passport sign-in page. */
    public static void login(Activity activity, final PassportCallback callback, SocialType type) {
        listener = callback;
        // Page 4 is the passport sign-in page. Result code 0 means success; any other code becomes
        // a failure carrying the page's message.
        SapiWebActivityNew.show(activity, 4, new LoginCallback() {
            @Override
            public void onLoginResult(int code, String message) {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new PassportError(message));
                }
            }
        });
    }
}
