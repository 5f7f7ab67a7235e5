/*
 * Static entry points that drive the SDK around one shared SdkState singleton. initSdk stores the
 * context and config, shows a full-screen splash dialog, queues StartupTask, saves app settings
 * and starts push and debug logging. checkLoginAndLaunch runs later from an Activity: it records
 * the static app context and replaces the floating view, and for guest users it triggers a
 * re-login when the stored date differs from today. refreshUser and queryOrder send requests
 * through RequestManager, and their callbacks receive the same state. Several methods read
 * sdk.context, sdk.config or sdk.application, so they depend on initSdk and setApplication having
 * stored them.
 */
package com.baidu.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.request.OrderQueryRequest;
import com.baidu.platform.request.UserInfoRequest;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.utils.AppUtils;
import com.baidu.platform.utils.ConfigManager;
import com.baidu.platform.utils.DebugConfig;
import com.baidu.platform.utils.DebugUtils;
import com.baidu.platform.utils.DeviceIdUtil;
import com.baidu.platform.utils.DialogUtils;
import com.baidu.platform.utils.ResUtils;
import com.baidu.platform.widget.LoadingDialog2;
import com.baidu.platform.widget.SplashView;
import com.baidu.platform.ui.dialog.ExitDialogCancelListener;
import com.baidu.platform.ui.dialog.ExitDialogCloseListener;
import com.baidu.platform.ui.dialog.ExitDialogConfirmListener;
import com.baidu.platform.ui.dialog.ExitDialogExitListener;
import com.baidu.platform.ui.dialog.ExitDialogManager;
import com.baidu.platform.ui.manager.UnreadManager;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.LoginHelper;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.core.AdPlaceHelper;
import com.baidu.platformsdk.core.AdSdkInit;
import com.baidu.platformsdk.net.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkFacade {
  /**
   * Shared state read and written by the methods below and handed to the callbacks and tasks they
   * create.
   */
  private static SdkState sdk = SdkState.getInstance();

  public static void noOp() {

  }

  /**
   * Marks unread messages and broadcasts the count. Nothing happens until checkLoginAndLaunch has
   * set SdkState.appContext, although the broadcast itself goes through the sdk.context stored by
   * initSdk.
   */
  public static void sendUnreadBroadcast(int count) {
    if (SdkState.appContext != null) {
      UnreadManager.getInstance().hasUnread = true;
      Intent intent = new Intent("com.baidu.ACTION_MESSAGE_REFRESH");
      intent.putExtra("unreadCount", count);
      sdk.context.sendBroadcast(intent);
    }
  }

  /**
   * 显示sdk的退出框
   */
  public static void showExitDialog(Activity activity, ExitCallback callback) {
    // The dialog is built only when DebugConfig.mode is 0, but the stat calls at the end run in
    // every mode.
    boolean loggedIn = BDGameSDK.isLogined();
    if (DebugConfig.mode == 0) {
      ExitDialogManager manager = ExitDialogManager.getInstance();
      // Style, layout and view ids are resolved by resource name at runtime through ResUtils.
      final Dialog dialog = new Dialog(activity, ResUtils.getStyleId(activity, "bd_dialog_style_new"));
      dialog.setCanceledOnTouchOutside(false);
      dialog.setContentView(ResUtils.getLayoutId(activity, "bd_dialog_back_default"));

      TextView backCancel = dialog.findViewById(ResUtils.getId(activity, "bd_tv_cancel"));
      TextView backConfirm = dialog.findViewById(ResUtils.getId(activity, "bd_tv_confirm"));
      TextView backExit = dialog.findViewById(ResUtils.getId(activity, "bd_tv_exit"));
      RelativeLayout recommendLayout = dialog.findViewById(ResUtils.getId(activity, "bd_rl_recommend"));
      ImageView backClose = dialog.findViewById(ResUtils.getId(activity, "bd_iv_back_close"));
      // The close icon is shown only to logged-in users. The recommend area is always hidden and
      // cancel is always visible.
      if (loggedIn) {
        backClose.setVisibility(View.VISIBLE);
      } else {
        backClose.setVisibility(View.GONE);
      }
      recommendLayout.setVisibility(View.GONE);
      backCancel.setVisibility(View.VISIBLE);
      // Each button gets a listener holding the shared ExitDialogManager and this dialog. Only the
      // confirm listener receives the caller's ExitCallback, and only the exit listener receives
      // the activity.
      backClose.setOnClickListener(new ExitDialogCloseListener(manager, dialog));
      backExit.setOnClickListener(new ExitDialogExitListener(manager, dialog, activity));
      backCancel.setOnClickListener(new ExitDialogCancelListener(manager, dialog));
      backConfirm.setOnClickListener(new ExitDialogConfirmListener(manager, dialog, callback));
      // show() is skipped for a null or finishing activity, but the listeners are attached either
      // way.
      if (activity != null && !activity.isFinishing()) {
        dialog.show();
      }
    }
    StatLogger.log();
    StatLogger.log();
    StatLogger.log(activity, "");
  }

  /**
   * Dismisses through the same ExitDialogManager singleton that the listeners in showExitDialog
   * were given.
   */
  public static void dismissExitDialog() {
    ExitDialogManager.getInstance().dismiss();
  }

  /**
   * The callback is stored first, so it is replaced even when no request is sent. A request goes
   * out only for a logged-in user whose login user object is non-null.
   */
  public static void refreshUser(FloatWindowCallback callback) {
    sdk.floatCallback = callback;
    if (BDGameSDK.isLogined()) {
      BDPlatformUser myLoginUser = BDGameSDK.getLoginUser(sdk.context);
      if (myLoginUser == null)
        return;

      // config.userType is passed as the zone argument of the user-info request.
      // SdkState.isInvalid treats any nonzero value as invalid.
      int biZone = sdk.config.userType;
      Log.i("Changer", "");
      Application application = sdk.application;
      // The response is delivered through CallbackWrapper to UserRefreshCallback, which holds the
      // shared state.
      UserRefreshCallback userRefreshCallback = new UserRefreshCallback(sdk);
      UserInfoRequest request = UserInfoRequest.create(application, SessionManager.Holder.INSTANCE.getUserId(), biZone);
      RequestManager.getInstance().execute(request, CallbackWrapper.wrap(userRefreshCallback));
    }
  }

  public static void queryOrder(String orderId) {
    Application application = sdk.application;
    OrderQueryCallback queryCallback = new OrderQueryCallback(sdk);
    // A null or empty order id sends nothing. Otherwise the order is looked up for the current
    // session user id.
    if (!TextUtils.isEmpty(orderId)) {
      OrderQueryRequest request = OrderQueryRequest.create(application, SessionManager.Holder.INSTANCE.getUserId(), orderId);
      RequestManager.getInstance().execute(request, CallbackWrapper.wrap(queryCallback));
    }
  }

  /**
   * Returns a fixed string, the same value that initSdk writes to the debug log.
   */
  public static String getSdkVersion() {
    return "1.2.1";
  }

  /**
   * Releases the floating view controller and swallows any exception the release throws.
   */
  public static void releaseSafely() {
    try {
      sdk.releaseController();
    } catch (Exception ignored) {
    }
  }

  /**
   * 保存应用的Application
   */
  public static void setApplication(Application application) {
    // Stored for refreshUser and queryOrder, which pass it to their requests.
    sdk.application = application;
  }


  /**
   * The context is stored as SdkState.appContext before the null check, so passing null clears it.
   */
  public static void checkLoginAndLaunch(Context context) {
    SdkState.appContext = context;
    if (context == null) {
      return;
    }

    // The context is cast to Activity, so callers must pass an Activity.
    if (((Activity) context).isFinishing()) {
      Toast.makeText(context, "activity is finishing", Toast.LENGTH_SHORT).show();
      return;
    }

    // For a logged-out user the app's launch activity is started with CLEAR_TOP. Execution then
    // continues, and the floating view below is still recreated.
    if (!BDGameSDK.isLogined()) {
      Toast.makeText(context, "user unlogin", Toast.LENGTH_SHORT).show();
      // 未登录情况重新启动应用
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName(context));
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(launchIntent);
    }

    // Any previous FloatView is released before a new one is built on this context, so only the
    // newest controller is kept.
    sdk.releaseController();
    UnreadManager.getInstance().hasUnread = true;
    sdk.controller = new FloatView(context);

    // Weak-line mode, or having no settings at all, stops here. The guest daily check below runs
    // only in the other modes.
    if (BDGameSDK.getSetting() != null) {
      if (BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE)
        return;
    } else {
      return;
    }
    // Guest users are logged in again once per calendar day: the stored date is compared with
    // today's yyyy-MM-dd string, and today's value is written back in every case.
    BDPlatformUser user = BDGameSDK.getLoginUser(SdkState.getInstance().context);
    if (user != null && user.isGuest()) {
      String date = ConfigManager.getInstance(SdkState.getInstance().context).get("current_date");
      String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
      ConfigManager.getInstance(SdkState.getInstance().context).put("current_date", currentDate);
      // When no date is stored, today is only recorded. When the stored date differs from today,
      // LoginHelper is reset and login is called with argument 1, and its handler refreshes guest
      // data on success.
      if (TextUtils.isEmpty(date)) {
        ConfigManager.getInstance(SdkState.getInstance().context).put("current_date", currentDate);
      } else if (!TextUtils.isEmpty(date) && !currentDate.equals(date)) {
        LoginHelper.reset();
        LoginHelper.login(SdkState.getInstance().context, new LoginCallbackHandler(sdk, context), 1);
      }
    }
  }


  /**
   * Must run before the other methods that read sdk.context and sdk.config, because this is where
   * they are filled.
   */
  public static void initSdk(Context context, SdkConfig config, FloatWindowCallback callback) {

    // A logcontroller.json file at the external storage root turns DebugConfig.enabled on. Nothing
    // here turns it off again.
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcontroller.json");
    if (file.exists()) {
      DebugConfig.enabled = true;
    }

    // If both arguments are non-null they are stored. A context without a config shows the
    // init-error dialog and returns. A null context falls through and keeps whatever state was
    // stored earlier.
    if (context != null && config != null) {
      sdk.context = context;
      sdk.config = config;
    } else if (context != null) {
      DialogUtils.show(context, context.getResources().getString(ResUtils.getStringId(context, "bd_init_error")));
      return;
    }

    // AdLauncher gets the callback before the splash appears, and SplashWaiter later launches
    // through it.
    AdLauncher.init(callback);
    // The splash view sits inside a non-cancelable full-screen dialog. A failing show() is
    // swallowed so that init continues, and SplashWaiter dismisses the dialog later.
    if (sdk.context != null) {
      sdk.splashView = new SplashView(sdk.context);
      sdk.loadingDialog = new LoadingDialog2(
          sdk.context,
          ResUtils.getStyleId(sdk.context, "bd_fullscreen_dialog")
      );
      sdk.loadingDialog.setCancelable(false);
      sdk.loadingDialog.setContentView(sdk.splashView);
      try {
        sdk.loadingDialog.show();
      } catch (Exception ignored) {
      }
    }

    // Taken right after the splash is shown. StartupTask uses it so that SplashWaiter starts no
    // earlier than 3000 ms after this point.
    sdk.startTime = System.currentTimeMillis();
    sdk.taskManager.executor.execute(new StartupTask(sdk, context));

    // The app id, key, game mode and ad flag are saved through ConfigManager. The game mode goes
    // straight into its SharedPreferences with a synchronous commit.
    ConfigManager.getInstance(sdk.context).put("mAppid", sdk.config.appId);
    ConfigManager.getInstance(sdk.context).put("mAppkey", sdk.config.appKey);
    ConfigManager configManager = ConfigManager.getInstance(sdk.context);
    int gameMode = sdk.config.gameSettings.mode;
    SharedPreferences.Editor editor = configManager.preferences.edit();
    editor.putInt("mGameMode", gameMode);
    editor.commit();
    ConfigManager.getInstance(sdk.context)
        .put("enableAds", sdk.config.enableAds);


    // Any exception from push setup, debug logging or ad loader init is only logged, so initSdk
    // still reaches the first-start stat.
    try {
      // 百度推送
      PushManager.startWork(sdk.context, 0, sdk.config.appKey);
      BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder();
      PushManager.setDefaultNotificationBuilder(sdk.context, builder);
      Log.i("Push", "enable = " + PushManager.isPushEnabled(sdk.context));

      //调试信息
      final Context appContextCopy = sdk.context;

      try {
        // In debug mode, config_baidu.json at the external storage root is replaced with an empty
        // JSON object, and then app, device and thread details are logged. Any failure, such as a
        // missing package, is printed and skipped.
        if (DebugUtils.isDebug()) {
          if (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).exists()) {
            try {
              File file1 = new File(
                  Environment.getExternalStorageDirectory().getAbsolutePath() + "/config_baidu.json"
              );
              if (file1.exists()) {
                file1.delete();
              }
              FileOutputStream fos = new FileOutputStream(
                  (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/config_baidu.json"
              );
              fos.write("{}".getBytes());
              fos.close();

            } catch (FileNotFoundException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          DebugUtils.log("", "");
          DebugUtils.log("", "1.2.1");
          DebugUtils.log("", "");
          DebugUtils.log("", appContextCopy.getPackageName());
          DebugUtils.log("game_appid", ConfigManager.getInstance(appContextCopy).get("mAppid"));
          DebugUtils.log("game_appkey", ConfigManager.getInstance(appContextCopy).get("mAppkey"));
          DebugUtils.log("game_versionCode", "" + appContextCopy.getPackageManager().getPackageInfo(appContextCopy.getPackageName(), 0).versionCode);
          DebugUtils.log("game_versionName", appContextCopy.getPackageManager().getPackageInfo(appContextCopy.getPackageName(), 0).versionName);
          DebugUtils.log("", DebugUtils.getInfo());
          // Logs whether initSdk is running on the main thread.
          DebugUtils.log("", (Looper.myLooper() == Looper.getMainLooper()) + "");
          DebugUtils.log("udid", DeviceIdUtil.getDeviceId());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // When the SDK reports mob-ad support, a loader class is created reflectively and given
      // SdkState.appContext, which checkLoginAndLaunch sets. Any failure is logged as "no mobad
      // sdk".
      if (BDGameSDK.isSupportMobAd()) {
        try {
          Class<?> loaderClazz = Class.forName("");
          MobAdLoader loader = (MobAdLoader) loaderClazz.newInstance();
          loader.setContext(SdkState.appContext);
          loader.init();
        } catch (Exception e) {
          Log.i("OPlatform", "no mobad sdk");
        }
      }
    } catch (Exception e) {
      Log.i(" OPlatform", "");
    }

    // The first-start stat is sent only while the appFirstStart key is absent, and the key is
    // written right after the stat is logged.
    if (!ConfigManager.getInstance(sdk.context).contains("appFirstStart")) {
      StatLogger.log();
      StatLogger.log("");
      ConfigManager.getInstance(sdk.context).put("appFirstStart", true);
    }
  }

  /**
   * Registers an extra callback with AdLauncher after writing a debug entry. removeSuspendCallback
   * undoes the registration.
   */
  public static void setSuspendCallback(FloatWindowCallback callback) {
    DebugUtils.log("SuspendWindowCallBack\u60ac\u6d6e\u7a97\u56de\u8c03\u65b9\u6cd5", "true");
    AdLauncher.addSuspendCallback(callback);
  }
  public static void removeSuspendCallback(FloatWindowCallback callback) {
    AdLauncher.removeCallback(callback);
  }

  /**
   * Maps the ad type to a key: inter, banner or reward, with any other type leaving it empty. It
   * then initialises the ad SDK and looks up the place id for SdkState.appContext, returning an
   * empty string when the lookup gives null or empty.
   */
  public static String getAdPlaceName(BDGameSDK.AdPlaceIdType adPlaceIdType) {
    String adKey = "";
    String adId = "";
    switch (adPlaceIdType) {
      case INTERSTITIAL:
        adKey = "inter";
        break;
      case BANNER:
        adKey = "banner";
        break;
      case REWARD:
        adKey = "reward";
        break;
      default:
        break;
    }

    AdSdkInit.init();
    adId = AdPlaceHelper.getPlaceId(SdkState.appContext, adKey);
    if (TextUtils.isEmpty(adId)) {
      adId = "";
    }
    return adId;
  }
}
