// Stand-in for the push service SDK's PushManager (com.baidu.android.pushservice), which cannot be had here:
// it logs the calls and remembers that push was started.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static boolean started;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
        Log.i(TAG, "startWork " + loginType + " " + apiKey);
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        Log.i(TAG, "setDefaultNotificationBuilder");
    }

    public static boolean isPushEnabled(Context context) {
        return started;
    }
}
