/*
 * Runs a BaseTask with the application context and turns a RuntimeException from execute into
 * deliverResult with code -1 and the exception message; cancel first asks the task to cancel, then
 * calls its onStop.
 */
package com.baidu.platformsdk.request;

import android.content.Context;

public final class TaskExecutor implements RequestHandle {
    private final Context context;
    private final BaseTask task;

    public TaskExecutor(Context context, BaseTask task) {
        this.context = context.getApplicationContext();
        this.task = task;
    }

    public void start() {
        try {
            task.execute(context);
        } catch (RuntimeException e) {
            task.deliverResult(context, -1, e.getMessage());
        }
    }

    @Override
    public void cancel() {
        task.cancel();
        task.onStop(context);
    }
}
