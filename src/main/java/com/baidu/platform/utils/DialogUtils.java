/*
 * Shows a message either as a modal alert whose single confirm button only dismisses it, or as a
 * short toast.
 */
package com.baidu.platform.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    public static void show(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
