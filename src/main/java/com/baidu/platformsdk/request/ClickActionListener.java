package com.baidu.platformsdk.request;

import android.content.Context;

/**
 * What a login button does once AccountSdk's check passed (onAction) or failed (onActionError).
 */
public abstract class ClickActionListener {
    public final Context context;

    public ClickActionListener(Context context) {
        // Stored as given, unlike requests and tasks, which keep the application context.
        this.context = context;
    }

    public abstract void onAction(Context context);

    /**
     * Optional; by default the error is ignored.
     */
    public void onActionError(Context context, int errno, String msg) {
    }
}
