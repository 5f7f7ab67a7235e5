/*
 * Reports the splash-finish stat and builds the JSON parameters for H5 pages. Both read the
 * context kept in the shared SdkState.
 */
package com.baidu.platform.event;

import android.content.Context;

import com.baidu.platform.SdkFacade;
import com.baidu.platform.SdkState;
import com.baidu.platform.utils.ConfigManager;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.utils.StatHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 事件上报与 H5 页面参数
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化闪屏结束
     */
    public static void report() {
        Context context = SdkState.getInstance().context;
        // Without a stored context, the event is skipped and nothing is reported.
        if (context != null) {
            StatHelper.getInstance(context).onEvent("sdk_init_splash_finish");
        }
    }

    /**
     * 打开 H5 页面时带给页面的参数
     */
    public String buildH5Data() {
        Context context = SdkState.getInstance().context;
        JSONObject data = new JSONObject();
        // A null value makes put leave that key out. If put throws, the fields already added are
        // still returned in the string.
        try {
            data.put("appid", ConfigManager.getInstance(context).get("mAppid"));
            data.put("uid", SessionManager.Holder.INSTANCE.getUserId());
            data.put("sdkVersion", SdkFacade.getSdkVersion());
        } catch (JSONException ignored) {
        }
        return data.toString();
    }
}
