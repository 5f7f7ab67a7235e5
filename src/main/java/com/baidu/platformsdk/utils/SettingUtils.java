package com.baidu.platformsdk.utils;

import android.content.Context;

public final class SettingUtils {

    /** Whether the login user was persisted, kept beside the account type in "bdp_pref". */
    public static void setPersistFlag(Context context, boolean persist) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is on disk when this
        // returns.
        context.getSharedPreferences("bdp_pref", 0).edit().putBoolean("persist", persist).commit();
    }
}
