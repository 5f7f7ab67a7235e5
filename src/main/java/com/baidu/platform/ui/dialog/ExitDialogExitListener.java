/*
 * Records the dialog in the manager and, on click, dismisses it and then finishes the activity
 * given at construction.
 */
package com.baidu.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 推荐区的“退出”：关闭退出框并结束当前页面
 */
public class ExitDialogExitListener implements View.OnClickListener {
    private final ExitDialogManager manager;
    private final Activity activity;

    public ExitDialogExitListener(ExitDialogManager manager, Dialog dialog, Activity activity) {
        this.manager = manager;
        this.activity = activity;
        manager.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
        // The dialog is dismissed before finish so it is not left showing on a finishing activity.
        activity.finish();
    }
}
