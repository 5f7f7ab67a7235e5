package com.baidu.platform.utils;

/**
 * 调试与显示开关
 */
public class DebugConfig {
    /** 0: 退出时显示 sdk 的退出框 */
    public static int mode = 0;
    /** sdcard 上存在 logcontroller.json 时打开调试 */
    public static boolean enabled = false;
    /**
     * These are process-wide statics, and the defaults hold until something assigns them.
     */
    public static boolean landscape = false;
    /** 1: 悬浮计贴边吸附 */
    public static int floatMode = 1;
}
