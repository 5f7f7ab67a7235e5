/*
 * Answers whether the display has a cutout. Every window-based check delegates to hasCutout, which
 * asks the decor view's root insets for a DisplayCutout. hasNotchMiui instead reads a system
 * property through RomUtils. The shared instance only carries the public checked and hasNotch
 * fields, which callers fill in.
 */
package com.baidu.platformsdk.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * 刘海屏检测，结果在进程内只算一次（checked / hasNotch）
 */
public class NotchUtils {
    private static final NotchUtils INSTANCE = new NotchUtils();

    /**
     * Read by hasCutout; below API 28 it makes every window-based check answer false.
     */
    public static int sdkInt = Build.VERSION.SDK_INT;

    public boolean checked;
    public boolean hasNotch;

    public static NotchUtils getInstance() {
        return INSTANCE;
    }

    public static boolean hasNotchFirstVendor(Window window) {
        return hasCutout(window);
    }

    public static boolean hasNotchMiui() {
        // True only when the property reads exactly "1"; a property that cannot be read comes back
        // empty and gives false.
        return "1".equals(RomUtils.getSystemProperty("ro.miui.notch"));
    }

    public static boolean hasNotchVivo(Window window) {
        return hasCutout(window);
    }

    public static boolean hasNotchSecondVendor(Window window) {
        return hasCutout(window);
    }

    public static boolean hasNotchThirdVendor(Window window) {
        return hasCutout(window);
    }

    /**
     * 系统报告的屏幕缺口（API 28 起）
     */
    private static boolean hasCutout(Window window) {
        if (sdkInt < Build.VERSION_CODES.P || window == null) {
            return false;
        }
        View decor = window.getDecorView();
        // getRootWindowInsets returns null until the view is attached, so a check made before the
        // window is shown answers false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
