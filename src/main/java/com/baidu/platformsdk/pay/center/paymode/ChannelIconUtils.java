package com.baidu.platformsdk.pay.center.paymode;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelInfo;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * Drawable names of the channel icons, one per channel code, and of the mark badges, one per mark.
 */
public class ChannelIconUtils {

    /**
     * Only the name is built, e.g. code x gives bdp_paycenter_icon_x; the caller resolves it.
     */
    public static String getIconName(String code) {
        return "bdp_paycenter_icon_" + code;
    }

    public static int getMarkIconRes(Context context, ChannelInfo channel) {
        // Mark 2 looks up the drawable bdp_paycenter_mark_2.
        return ResourceHelper.getResId(context, "bdp_paycenter_mark_" + channel.mark, "drawable");
    }
}
