/*
 * Called after the exit dialog's confirm button has dismissed the dialog.
 */
package com.baidu.platform;

/**
 * 退出框确认退出
 */
public interface ExitCallback {
    void onExit();
}
