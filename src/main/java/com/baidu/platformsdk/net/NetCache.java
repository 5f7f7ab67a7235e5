package com.baidu.platformsdk.net;

import android.content.Context;

/** Network data kept between runs ("bdp_net_cache" preferences). */
public final class NetCache {

    public static void clear(Context context) {
        // commit writes synchronously, so the cache is empty when this returns.
        context.getSharedPreferences("bdp_net_cache", 0).edit().clear().commit();
    }
}
