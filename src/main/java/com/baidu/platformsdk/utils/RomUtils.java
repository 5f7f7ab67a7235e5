package com.baidu.platformsdk.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 系统（厂商 ROM）信息
 */
public class RomUtils {
    private static String sManufacturer = "";

    public static void init() {
        sManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isFirstVendor() {
        return sManufacturer.equals("huawei");
    }

    public static boolean isSecondVendor() {
        return sManufacturer.equals("oppo");
    }

    public static boolean isThirdVendor() {
        return sManufacturer.equals("samsung");
    }

    /**
     * 读系统属性，取不到时返回空串
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
