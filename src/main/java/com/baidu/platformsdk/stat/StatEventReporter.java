/*
 * Sends a StatEvent to the analytics StatService, with the id as decimal text and the label "1"
 * when successful, otherwise "0".
 */
package com.baidu.platformsdk.stat;

import android.content.Context;

import com.baidu.mobstat.StatService;

public final class StatEventReporter {

    public static void report(Context context, StatEvent event) {
        StatService.onEvent(context, String.valueOf(event.id), event.success ? "1" : "0");
    }
}
