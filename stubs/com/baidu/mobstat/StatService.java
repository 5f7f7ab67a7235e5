// Stand-in for the analytics SDK (com.baidu.mobstat): logs the calls through android.util.Log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "userId " + userId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
