/*
 * Confirm button listener. Building it records the dialog in the manager, and a click dismisses
 * the dialog before calling the exit callback.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.baidu.platform.ExitCallback;

public class ExitDialogConfirmListener implements View.OnClickListener {
    private final ExitDialogManager manager;
    private final ExitCallback callback;

    public ExitDialogConfirmListener(ExitDialogManager manager, Dialog dialog, ExitCallback callback) {
        this.manager = manager;
        this.callback = callback;
        manager.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is gone before the game's exit code runs.
        manager.dismiss();
        callback.onExit();
    }
}
