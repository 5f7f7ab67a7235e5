/*
 * Both overloads end in the String form, which moves to the main thread before it makes the toast.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread; a null text shows nothing.
 */
public final class ToastUtils {

    public static void show(final Context context, final String text) {
        if (text == null) {
            return;
        }
        // Off the main thread, the same call is reposted to the main looper and runs again there,
        // where this check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The text is resolved on the calling thread, before the thread check; an unknown resId
        // throws here.
        show(context, context.getString(resId));
    }
}
