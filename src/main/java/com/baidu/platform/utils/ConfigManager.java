package com.baidu.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's key-value settings, all in the one preferences file "bdp_config".
 */
public final class ConfigManager {
    private static ConfigManager instance;
    public final SharedPreferences preferences;

    private ConfigManager(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences("bdp_config", 0);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key) {
        return get(key);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
