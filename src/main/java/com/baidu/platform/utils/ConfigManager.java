package com.baidu.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's key-value settings, all in the one preferences file "bdp_config".
 */
public final class ConfigManager {
    public final SharedPreferences preferences;

    private ConfigManager(Context context) {
        // The application context keeps an activity from being held. Mode 0 is the private mode.
        this.preferences = context.getApplicationContext().getSharedPreferences("bdp_config", 0);
    }

    /** The framework keeps the preferences file itself, so each call wraps that of the context's app. */
    public static ConfigManager getInstance(Context context) {
        // Every call builds a new wrapper, but all wrappers read and write the same file.
        return new ConfigManager(context);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // commit writes synchronously, so the calling thread waits until the file is written.
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
