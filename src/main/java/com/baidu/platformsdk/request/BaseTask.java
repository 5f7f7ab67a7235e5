package com.baidu.platformsdk.request;

import android.content.Context;

/**
 * A unit of work run by TaskExecutor; deliverResult reports a failure of execute itself.
 */
public abstract class BaseTask {
    protected final Context context;

    protected BaseTask(Context context) {
        // Application context, so a waiting task keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Does nothing by default; subclasses override it to stop their work.
     */
    public void cancel() {
    }

    protected abstract void execute(Context context);

    protected void deliverResult(Context context, int code, String message) {
    }

    protected void onStop(Context context) {
    }
}
