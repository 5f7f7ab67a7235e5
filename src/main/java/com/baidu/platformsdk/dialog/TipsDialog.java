/*
 * An alert dialog with fixed confirm and cancel buttons that forwards each press to a listener
 * assigned through the public field after construction.
 */
package com.baidu.platformsdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with confirm and cancel; confirm closes the dialog, then tells the listener.
 */
public class TipsDialog extends AlertDialog {
    public TipsDialogListener listener;

    public TipsDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                // The listener is read only when a button is clicked, so it must be set before the
                // dialog is shown.
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
    }

    public interface TipsDialogListener {
        void onConfirm();

        void onCancel();
    }
}
