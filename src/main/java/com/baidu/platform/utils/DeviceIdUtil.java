/*
 * Reads the Settings.Secure ANDROID_ID through the content resolver of the context SdkState holds.
 */
package com.baidu.platform.utils;

import android.provider.Settings;

import com.baidu.platform.SdkState;

public class DeviceIdUtil {

    public static String getDeviceId() {
        return Settings.Secure.getString(SdkState.getInstance().context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
