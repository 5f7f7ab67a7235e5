/*
 * Click listener that records its dialog in the manager when built and dismisses it on click,
 * without calling any exit callback.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

public class ExitDialogCancelListener implements View.OnClickListener {
    private final ExitDialogManager manager;

    public ExitDialogCancelListener(ExitDialogManager manager, Dialog dialog) {
        this.manager = manager;
        manager.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        manager.dismiss();
    }
}
