/*
 * Connects the host game's HGameThirdSDK calls to BDGameSDK and turns its numeric result codes
 * into HGameResultCallback events. The constructor parses a JSON config into PTConfig, and init
 * later reads the app ID and key from it. pay and reportRoleInfo decode JSON strings with Gson
 * into the inner PTPayData and PTRoleInfo classes. A successful login or account switch hands back
 * a PTLoginData keyed by the BuildConfig login key names. Of the Activity lifecycle hooks, only
 * onResume and onPause do any work.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HGameThirdSDKImpl implements HGameThirdSDK {

  /**
   * Receives the outcomes this adapter reports. It is set only by the three-argument constructor.
   */
  private HGameResultCallback mResultCallback;
  private Activity mContext;
  /**
   * Parsed once from mConfigJsonStr at construction. It is null when that string is null or empty,
   * as parseConfig returns.
   */
  private PTConfig mConfig;
  private String mConfigJsonStr;

  /**
   * Leaves callback, activity and config unset, so methods that read them need an instance built
   * with the three-argument constructor.
   */
  public HGameThirdSDKImpl() {

  }

  public HGameThirdSDKImpl(Activity context, HGameResultCallback resultCallback, String configJsonStr) {
    mResultCallback = resultCallback;
    mContext = context;
    mConfigJsonStr = configJsonStr;
    mConfig = parseConfig(configJsonStr);
  }

  @Override
  public void attachBaseContext(Application application) {

  }

  @Override
  public void initInApplication(Application application) {
    // Registers the Application with BDGameSDK. This is separate from init, which needs the
    // Activity and the parsed config.
    BDGameSDK.initApplication(application);
  }

  @Override
  public void onCreate(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onRestart() {

  }

  @Override
  public void init() {
    BDGameSDKSetting setting = new BDGameSDKSetting();

    // GAME_ID is an int in PTConfig and stays 0 when the config JSON omits it.
    setting.setAppID(mConfig.GAME_ID);
    // 设置接口调用秘钥String
    setting.setAppKey(mConfig.GAME_KEY);
    // 设置调用域名
    setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
    // 设置竖屏
    setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
    // The result arrives through this listener. Any nonzero resultCode counts as failure and zero
    // as success, and each maps to one callback.
    BDGameSDK.init(mContext, setting, new IResponse<Void>() {
      @Override
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        if (0 != resultCode) {
          // 初始化失败，失败原因：resultDesc
          mResultCallback.onInitFail();
        } else {
          mResultCallback.onInitSuccess();
        }
      }
    });
    // Issued straight after init is requested, without waiting for the init listener.
    BDGameSDK.queryGameUpdateInfo(mContext);
  }

  @Override
  public void initLogin() {
    // A switch from the floating window reuses the login success path. On code 0 it builds the
    // same token/uid PTLoginData and shows the float view again; nonzero codes are ignored.
    BDGameSDK.setSuspendWindowChangeAccountListener(mContext, new IResponse<Void>() {
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        if (resultCode == 0) {
          // 切换完成,进入游戏,并展示悬浮窗
          PTLoginData data = new PTLoginData();
          data.setValue(BuildConfig.LOGIN_TOKEN, BDGameSDK.getLoginAccessToken());
          data.setValue(BuildConfig.LOGIN_UID, BDGameSDK.getLoginUid());
          mResultCallback.onLoginSuccess(data);
          BDGameSDK.showFloatView(mContext);
        }
      }
    });

    // When the SDK reports an invalid session with code 0, the player goes through login again.
    BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        if (resultCode == 0) {
          relogin();
        }
      }
    });

    // Runs whatever the resultCode is: it shows the accumulated time from extraData and tells the
    // game to exit.
    BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
      @Override
      public void onResponse(int resultCode, String resultDesc, Long extraData) {
        Toast.makeText(mContext, "您累计登录时长超过限制：" + extraData.toString(), Toast.LENGTH_LONG).show();
        mResultCallback.onExit();
      }
    });
  }


  @Override
  public void login() {
    BDGameSDK.login(new IResponse<Void>() {
      @Override
      public void onResponse(int resultCode, String resultDesc, Void extraData) {
        // Codes other than 0, -21 and -20 match no case, so no callback fires for them.
        switch (resultCode) {
          case 0:
            // 登录成功
            String accessToken = BDGameSDK.getLoginAccessToken();
            String uid = BDGameSDK.getLoginUid();
            PTLoginData data = new PTLoginData();
            data.setValue(BuildConfig.LOGIN_TOKEN, accessToken);
            data.setValue(BuildConfig.LOGIN_UID, uid);
            mResultCallback.onLoginSuccess(data);
            // The float view is shown only after the success callback has been delivered.
            BDGameSDK.showFloatView(mContext);
            break;
          case -21:
            mResultCallback.onLoginFail();
            // 登录失败
            break;
          case -20:
            mResultCallback.onLoginCancel();
            break;
        }
      }
    });
  }

  @Override
  public void relogin() {
    // Repeats login, so it gets the same three-way result handling.
    this.login();
  }

  @Override
  public void onResume() {
    BDGameSDK.onResume(mContext);
  }

  @Override
  public void onPause() {
    BDGameSDK.onPause(mContext);
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {

  }

  @Override
  public void initPay() {

  }

  @Override
  public void pay(String payJsonData) {
    // Gson matches JSON keys by each field's SerializedName. Missing numeric keys stay 0 and
    // missing strings stay null. For example,
    // {"cooperatorOrderSerial":"A1","totalPriceCent":600,"ratio":10} gives a 6-yuan order at ratio
    // 10, with null productName and extInfo.
    PTPayData data = new Gson().fromJson(payJsonData, PTPayData.class);


    PayOrderInfo orderInfo = new PayOrderInfo();

    orderInfo.setCooperatorOrderSerial(data.cooperatorOrderSerial);

    orderInfo.setProductName(data.productName);

    // The payer uid comes from the current BDGameSDK login, not from the uid parsed into
    // PTPayData.
    orderInfo.setCpUid(BDGameSDK.getLoginUid());
    // CP方用于传递额外信息的字段，即透传信息
    orderInfo.setExtInfo(data.extInfo);
    // 充值返回比例
    orderInfo.setRatio(data.ratio);
    // 订单金额，单位为百分之一元
    orderInfo.setTotalPriceCent(data.totalPriceCent);

    String serverOrderStr = "";
    BDGameSDK.pay(mContext, orderInfo, serverOrderStr, new IResponse<PayOrderInfo>() {
      @Override
      public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
        // As with login, codes other than -31, -30 and 0 trigger no callback.
        switch (resultCode) {
          case -31:
            // 支付失败，失败理由resultDesc
            mResultCallback.onPayFail();
            break;
          case -30:
            // 中途取消支付，失败理由resultDesc
            mResultCallback.onPayCancel();
            break;
          case 0:
            // 支付成功
            mResultCallback.onPaySuccess();
            break;
        }
      }
    });
  }

  @Override
  public void reportRoleInfo(String data) {
    // Copies the game's role fields onto the key names passed to BDGameSDK.reportUserData.
    // serverid and type are decoded but not sent, and score is sent as "power".
    PTRoleInfo roleInfo = new Gson().fromJson(data, PTRoleInfo.class);
    JSONObject json = new JSONObject();
    try {
      json.put("nick", roleInfo.rolename);
      json.put("role", roleInfo.roleid);
      json.put("region", "");
      json.put("server", roleInfo.servername);
      json.put("level", roleInfo.rolelevel);
      json.put("power", roleInfo.score);
      BDGameSDK.reportUserData(json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void switchAccount() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void exitApplication() {
    BDGameSDK.gameExit(mContext, new OnGameExitListener() {
      @Override
      public void onGameExit() {
        mResultCallback.onExit();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onApplicationConfigurationChanged(Configuration newConfig) {

  }

  private PTConfig parseConfig(String configJsonStr) {
    // A null or empty config string gives null rather than an empty PTConfig.
    if (TextUtils.isEmpty(configJsonStr)) {
      return null;
    }
    Gson gson = new Gson();
    return gson.fromJson(configJsonStr, PTConfig.class);
  }

  /**
   * Holds the credentials that init passes to BDGameSDKSetting.
   */
  public class PTConfig {
    @SerializedName("GAME_ID")
    public int GAME_ID = 0;
    @SerializedName("GAME_KEY")
    public String GAME_KEY;
  }

  /**
   * Collects login fields under the BuildConfig key names. toUrl renders them as a query string.
   */
  public class PTLoginData {
    private HashMap<String, String> keyValueMap = new HashMap<>();

    public void setValue(String key, String value) {
      keyValueMap.put(key, value);
    }

    /**
     * The first entry gets "?" and later ones "&". For example, uid=7 and token=ab give
     * ?uid=7&token=ab or the reverse, because HashMap order is not defined. Values are appended as
     * they are, and an empty map gives an empty string.
     */
    public String toUrl() {
      int i = 0;
      StringBuffer stringBuffer = new StringBuffer();
      for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
        if (i == 0) {
          stringBuffer.append("?");
        } else {
          stringBuffer.append("&");
        }
        stringBuffer.append(entry.getKey());
        stringBuffer.append("=");
        stringBuffer.append(entry.getValue());
        i++;
      }
      return stringBuffer.toString();
    }
  }

  public class PTPayData {
    @SerializedName("uid")
    public String uid;
    @SerializedName("cooperatorOrderSerial")
    public String cooperatorOrderSerial;
    @SerializedName("productName")
    public String productName;
    @SerializedName("totalPriceCent")
    public long totalPriceCent;
    @SerializedName("extInfo")
    public String extInfo;
    @SerializedName("ratio")
    public int ratio;
  }


  /**
   * Decoded by reportRoleInfo. The ROLE_TYPE constants list meanings for type, but reportRoleInfo
   * does not read type.
   */
  public class PTRoleInfo {
    public static final int ROLE_TYPE_LOGIN = 0;
    public static final int ROLE_TYPE_CREATE = 1;
    public static final int ROLE_TYPE_UPGRADE = 2;

    @SerializedName("serverid")
    public String serverid = "";
    @SerializedName("servername")
    public String servername = "";
    @SerializedName("roleid")
    public String roleid = "";
    @SerializedName("rolename")
    public String rolename = "";
    @SerializedName("rolelevel")
    public int rolelevel;
    @SerializedName("score")
    public String score;
    @SerializedName("type")
    public int type;
  }


}
