/*
 * Sends a broadcast with a fixed action so its receivers can refresh after a guest account change.
 */
package com.baidu.gamesdk.account;

import android.content.Context;
import android.content.Intent;

/**
 * 游客账号重新登录或升级后，通知悬浮计按新账号刷新
 */
public class GuestAccountHelper {

    public static void refresh(Context context) {
        context.sendBroadcast(new Intent("com.baidu.ACTION_VISITOR_UPDATE"));
    }
}
