/*
 * Immutable wrapper around an action code; build creates a new instance on each call.
 */
package com.baidu.platform.event;

/**
 * sdk 动作：1 闪屏结束，2005 未登录点击悬浮计，0 切换账号完成
 */
public class ActionBuilder {
    public final int code;

    private ActionBuilder(int code) {
        this.code = code;
    }

    public static ActionBuilder build(int code) {
        return new ActionBuilder(code);
    }
}
