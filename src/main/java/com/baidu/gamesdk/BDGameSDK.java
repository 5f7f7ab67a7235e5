package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.PlatformManager;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.core.SdkParams;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.net.RequestManager;
import com.baidu.platformsdk.net.SdkConfig;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The SDK's interface to the game.
 */
public class BDGameSDK {
    private static Activity activity;
    private static BDGameSDKSetting setting;

    /** Keeps the game's activity and setting and loads the server's switches; 0 when done. */
    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        BDGameSDK.activity = activity;
        BDGameSDK.setting = setting;
        SdkParams.getInstance().appId = String.valueOf(setting.getAppID());
        SdkParams.getInstance().appKey = setting.getAppKey();
        RequestManager.getInstance().execute(new Request<SdkConfig>(activity, "sdk/config") {
            @Override
            protected SdkConfig parse(JSONObject data) {
                return new Gson().fromJson(data.toString(), SdkConfig.class);
            }
        }, new ICallback<SdkConfig>() {
            @Override
            public void onCallback(int code, String message, SdkConfig config) {
                if (code == 0) {
                    SdkConfig.Holder.INSTANCE = config;
                }
                response.onResponse(code, message, null);
            }
        });
    }

    /** Opens the login; 0 logged in, -20 cancelled, -21 failed. */
    public static void login(final IResponse<Void> response) {
        LoginHelper.login(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                response.onResponse(code == 0 ? 0 : code == -1002 ? -20 : -21, message, null);
            }
        }, 1);
    }

    public static boolean isLogined() {
        return SessionManager.Holder.INSTANCE.isLoggedIn();
    }

    public static String getLoginUid() {
        return SessionManager.Holder.INSTANCE.getUserId();
    }

    public static String getLoginAccessToken() {
        return SessionManager.Holder.INSTANCE.getToken();
    }

    public static BDPlatformUser getLoginUser(Context context) {
        return PlatformManager.getLoginUser(context);
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }
}
