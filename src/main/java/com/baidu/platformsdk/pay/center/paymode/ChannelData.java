/*
 * Gson target for the channel list in the pay/info answer; it stays an empty list when the field
 * is absent.
 */
package com.baidu.platformsdk.pay.center.paymode;

import com.baidu.platformsdk.pay.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelData {
    public List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
}
