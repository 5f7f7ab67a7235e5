/*
 * Inherits the cancel behaviour unchanged; building it also records the dialog in the manager.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;

/**
 * 关闭图标：与取消一样只关闭退出框
 */
public class ExitDialogCloseListener extends ExitDialogCancelListener {

    public ExitDialogCloseListener(ExitDialogManager manager, Dialog dialog) {
        super(manager, dialog);
    }
}
