package com.baidu.platform;

/**
 * 悬浮窗（SuspendWindow）回调：动作码（1 闪屏结束，2005 未登录点击悬浮计，0 切换账号完成）或查询结果
 */
public interface FloatWindowCallback {
    /**
     * data is null for action codes; query results carry their object here.
     */
    void onCallback(int code, String msg, Object data);
}
