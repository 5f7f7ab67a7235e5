/*
 * Runs work on the main thread and starts activities from any context.
 */
package com.baidu.platform.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * sdk 任务：在主线程执行，及启动 sdk 页面
 */
public class TaskManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each execute call posts the command to the main looper's queue. It runs later and in order,
     * even when called from the main thread.
     */
    public final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public void launch(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs the new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
