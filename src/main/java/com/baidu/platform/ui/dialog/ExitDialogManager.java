/*
 * Tracks the one exit dialog that each button listener sets when it is built. It also shows the
 * login notice from two stored config values and then calls back.
 */
package com.baidu.platform.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.utils.ConfigManager;

/**
 * 退出框与登录公告
 */
public class ExitDialogManager {
    private static final ExitDialogManager INSTANCE = new ExitDialogManager();

    /** 正在显示的退出框，由各按钮监听记下 */
    Dialog dialog;

    public static ExitDialogManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later dismiss does nothing until a
        // listener sets a new dialog.
        dialog = null;
    }

    /**
     * 有登录公告时先显示公告，公告关闭（或没有公告）后回调
     */
    public void showActionNotice(Context context, final FloatView.AdCallback callback) {
        ConfigManager config = ConfigManager.getInstance(context);
        String content = config.get("bdp_actionanno_content");
        // Both the action type and the content must be non-empty. For example, a stored type with
        // empty content skips the notice and calls back at once.
        if (TextUtils.isEmpty(config.get("bdp_actionanno_actiontype")) || TextUtils.isEmpty(content)) {
            callback.onComplete();
            return;
        }
        new AlertDialog.Builder(context).setTitle("公告").setMessage(content)
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        callback.onComplete();
                    }
                }).show();
    }
}
