/*
 * Looks up an ad place id by its place key in the server switches, and gives null until any ad
 * places are configured.
 */
package com.baidu.platformsdk.core;

import android.content.Context;

import com.baidu.platformsdk.net.SdkConfig;

/**
 * 广告位 id：服务端开关里按广告位（inter / banner / reward）配置
 */
public class AdPlaceHelper {

    public static String getPlaceId(Context context, String adKey) {
        SdkConfig config = SdkConfig.Holder.INSTANCE;
        return config.adPlaces == null ? null : config.adPlaces.get(adKey);
    }
}
