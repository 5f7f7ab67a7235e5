/*
 * Each getInstance or get call builds a new helper that holds the application context. Every event
 * method ends in StatService.onEvent, and the one-argument forms send an empty label.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Reports user actions to the analytics service by event id.
 */
public final class StatHelper {
    private final Context context;

    private StatHelper(Context context) {
        // Storing the application context keeps the helper from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static StatHelper getInstance(Context context) {
        return new StatHelper(context);
    }

    public static StatHelper get(Context context) {
        return getInstance(context);
    }

    public void onEvent(String id) {
        onEvent(id, "");
    }

    public void onEvent(String id, String label) {
        StatService.onEvent(context, id, label);
    }

    public void event(String id) {
        onEvent(id);
    }
}
