package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.IInterface;

import com.baidu.platform.AdLauncher;
import com.baidu.platform.ExitCallback;
import com.baidu.platform.FloatWindowCallback;
import com.baidu.platform.SdkFacade;
import com.baidu.platform.event.ActionBuilder;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.utils.ConfigManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;

import com.baidu.platformsdk.PayOrderInfo;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.LoginStateListener;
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
    /**
     * The activity the SDK opens its login and pages on. init sets it, and each onResume replaces
     * it with the activity now shown.
     */
    private static Activity activity;
    private static BDGameSDKSetting setting;

    /** Keeps the game's activity and setting and loads the server's switches (their defaults stay when it cannot be reached); then 0. */
    public static void init(final Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        BDGameSDK.activity = activity;
        BDGameSDK.setting = setting;
        // The setting keeps the app id as an int; here it becomes a string, e.g. 12345 becomes
        // "12345".
        SdkParams.getInstance().appId = String.valueOf(setting.getAppID());
        SdkParams.getInstance().appKey = setting.getAppKey();
        // This runs before the config request, so the float ball's 2005 handling is in place
        // whatever the server answers.
        initPlatform(activity, setting);
        RequestManager.getInstance().execute(new Request<SdkConfig>(activity, "sdk/config") {
            @Override
            protected SdkConfig parse(JSONObject data) {
                return new Gson().fromJson(data.toString(), SdkConfig.class);
            }
        }, new ICallback<SdkConfig>() {
            @Override
            public void onCallback(int code, String message, SdkConfig config) {
                // On any other code, the holder and both notice keys keep what they had before.
                if (code == 0) {
                    SdkConfig.Holder.INSTANCE = config;
                    // ExitDialogManager.showActionNotice reads these two keys. If either is empty,
                    // no notice is shown.
                    ConfigManager.getInstance(activity).put("bdp_actionanno_actiontype", config.actionAnnoType);
                    ConfigManager.getInstance(activity).put("bdp_actionanno_content", config.actionAnnoContent);
                }
                // The game always gets 0, even when the config request failed, so init never
                // reports a network error.
                response.onResponse(0, "", null);
            }
        });
    }

    /** Opens the login; 0 logged in, -20 cancelled, -21 failed. */
    public static void login(final IResponse<Void> response) {
        LoginHelper.login(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                // Only a successful login restarts the expiry timer.
                if (code == 0) {
                    startLoginTime();
                }
                // Login codes map as follows: 0 stays 0, -1002 becomes -20, and every other code
                // becomes -21.
                response.onResponse(code == 0 ? 0 : code == -1002 ? -20 : -21, message, null);
            }
        }, 1);
    }

    /** The session manager holds its invalid listener weakly: this keeps the game's one alive. */
    private static LoginStateListener sessionInvalidListener;
    /**
     * Bound to the main looper, so expiry runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Tells the anti-addiction listener when a login reaches SessionManager.expireSeconds. */
    private static final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            // This passes the configured limit, not a measured play time.
            SessionManager.Holder.INSTANCE.postExpireCallback(SessionManager.Holder.INSTANCE.expireSeconds);
        }
    };

    /** The game's activity is shown again: the SDK opens its pages on it. */
    public static void onResume(Activity activity) {
        BDGameSDK.activity = activity;
    }

    /** Nothing of the SDK runs for a paused game. */
    public static void onPause(Activity activity) {
    }

    /** 0 when the server refused the session's token: the game logs in again. */
    public static void setSessionInvalidListener(final IResponse<Void> response) {
        // Each call replaces the listener kept from the previous call.
        sessionInvalidListener = new LoginStateListener() {
            @Override
            public void onLoginStateInvalid(Context context) {
                response.onResponse(0, "登录已失效", null);
            }
        };
        SessionManager.Holder.INSTANCE.setInvalidListener(sessionInvalidListener);
    }

    /** Gets the login time in seconds once a login reached its limit. */
    public static void setAntiAddictionListener(final IResponse<Long> response) {
        // Replaces any earlier listener. The code and message pass through unchanged.
        SessionManager.Holder.INSTANCE.expireCallback = new ICallback<Long>() {
            @Override
            public void onCallback(int code, String message, Long seconds) {
                response.onResponse(code, message, seconds);
            }
        };
    }

    private static void startLoginTime() {
        // Removing the pending expiry first keeps only one of them queued, so two logins in a row
        // fire it once.
        handler.removeCallbacks(expiry);
        // The limit is in seconds and the delay in ms: e.g. 3600 becomes 3600000 ms, one hour
        // after the login.
        handler.postDelayed(expiry, SessionManager.Holder.INSTANCE.expireSeconds * 1000);
    }

    /** Sends the game's role data (JSON: nick, role, region, server, level, power) for the logged-in user. */
    public static void reportUserData(String json) {
        // The callback is null, so the game never sees the result of this report.
        RequestManager.getInstance().execute(new Request<Void>(activity, "game/role")
                .put("token", getLoginAccessToken()).put("data", json), null);
    }

    /** Asks the server for this app's latest version; a newer one shows its message. */
    public static void queryGameUpdateInfo(final Activity activity) {
        RequestManager.getInstance().execute(new Request<JSONObject>(activity, "game/version") {
            @Override
            protected JSONObject parse(JSONObject data) {
                return data;
            }
        }.put("package", activity.getPackageName()), new ICallback<JSONObject>() {
            @Override
            public void onCallback(int code, String message, JSONObject latest) {
                // A missing versionCode reads as 0, so no dialog shows. The isFinishing check
                // keeps the dialog off an activity that is closing.
                if (code == 0 && latest.optInt("versionCode") > installedVersionCode(activity) && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("发现新版本 " + latest.optString("versionName"))
                            .setMessage(latest.optString("message"))
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        });
    }

    private static int installedVersionCode(Context context) {
        try {
            // A failed lookup gives 0, which any positive server versionCode beats.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Opens the pay page on the order; 0 paid (with the order), -30 cancelled, -31 failed. */
    public static void pay(Activity activity, final PayOrderInfo order, String serverOrder,
                           final IResponse<PayOrderInfo> response) {
        Bundle extras = new Bundle();
        // createPage reads the order back from this key for FUNCTION_PAY.
        extras.putSerializable("bdp_pay_order", order);
        BDContainerActivity.open(activity, BDContainerActivity.FUNCTION_PAY, extras, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                // Codes map as in login: -1002 becomes -30, and other failures become -31. The
                // given order is passed back whether or not it was paid.
                response.onResponse(code == 0 ? 0 : code == -1002 ? -30 : -31, message, order);
            }
        });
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

    /** The game center host app's service; no such host app here, so it stays null. */
    public static IInterface mIService;

    public enum AdPlaceIdType { INTERSTITIAL, BANNER, REWARD }

    public static void initApplication(Application application) {
        SdkFacade.setApplication(application);
    }

    /** Init splash and push; a tap on the float ball while logged out (2005) opens the login. */
    private static void initPlatform(Activity activity, BDGameSDKSetting setting) {
        com.baidu.platform.SdkConfig config = new com.baidu.platform.SdkConfig();
        config.appId = String.valueOf(setting.getAppID());
        config.appKey = setting.getAppKey();
        // The mode is sent as its ordinal: ONLINE 0, WEAK_LINE 1. Reordering SDKMode changes the
        // value sent.
        config.gameSettings.mode = setting.getMode().ordinal();
        SdkFacade.initSdk(activity, config, new FloatWindowCallback() {
            @Override
            public void onCallback(int code, String msg, Object data) {
                // Only 2005 is handled here. Other codes, such as 1 (splash finished), are
                // ignored.
                if (code == 2005) {
                    changeAccount();
                }
            }
        });
    }

    /** Opens the login; a login there is an account switch: the suspend-window listeners get 0. */
    public static void changeAccount() {
        LoginHelper.login(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                if (code == 0) {
                    // Cancels and failures notify nobody. Only a login that succeeds tells the
                    // listeners 0 (account switch done).
                    AdLauncher.notifyResult(ActionBuilder.build(0));
                }
            }
        }, 1);
    }

    /** Also a login on an SDK page (the guest upgrade's give-up confirm) is an account switch. */
    public static void setSuspendWindowChangeAccountListener(Activity activity, final IResponse<Void> listener) {
        SdkFacade.setSuspendCallback(new FloatWindowCallback() {
            @Override
            public void onCallback(int code, String msg, Object data) {
                // The listener gets every code AdLauncher hands on, not only 0.
                listener.onResponse(code, msg, null);
            }
        });
        // Each logout result is forwarded as an action with the same code to the init callback and
        // the suspend listeners.
        SessionManager.Holder.INSTANCE.logoutCallback = new ICallback<Void>() {
            @Override
            public void onCallback(int code, String message, Void data) {
                AdLauncher.notifyResult(ActionBuilder.build(code));
            }
        };
    }

    /** Shows the float ball for the logged-in user and loads its info. */
    public static void showFloatView(Activity activity) {
        // The ball is launched before its user info is loaded.
        SdkFacade.checkLoginAndLaunch(activity);
        SdkFacade.refreshUser(null);
    }

    /** Opens an H5 page through the game center service (only called when mIService is set). */
    public static void showFloatView(Activity activity, int orientation, String url, String h5Data) {
        Intent intent = new Intent(activity, BDContainerActivity.class);
        // Started without a callback id, so this page's result reaches no one.
        intent.putExtra(BDContainerActivity.FUNCTION_CODE, BDContainerActivity.FUNCTION_WEB);
        intent.putExtra("bdp_operate_url", url);
        activity.startActivity(intent);
    }

    /** No ad SDK is in this program. */
    public static boolean isSupportMobAd() {
        return false;
    }

    /**
     * The game's listener is called only from onExit.
     */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        SdkFacade.showExitDialog(activity, new ExitCallback() {
            @Override
            public void onExit() {
                listener.onGameExit();
            }
        });
    }
}
