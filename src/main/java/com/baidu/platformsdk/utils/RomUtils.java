/*
 * Gives ROM facts to the notch checks. init and the three vendor checks do no work, and
 * getSystemProperty reads android.os.SystemProperties through reflection because that class is not
 * in the public SDK.
 */
package com.baidu.platformsdk.utils;

import java.lang.reflect.Method;

/**
 * 系统（厂商 ROM）信息。本程序不按厂商名识别 ROM：三个厂商判断都答否，刘海由系统属性分支判断
 */
public class RomUtils {

    public static void init() {
    }

    public static boolean isFirstVendor() {
        return false;
    }

    public static boolean isSecondVendor() {
        return false;
    }

    public static boolean isThirdVendor() {
        return false;
    }

    /**
     * 读系统属性，取不到时返回空串
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is a static method, so invoke takes null as its receiver.
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
