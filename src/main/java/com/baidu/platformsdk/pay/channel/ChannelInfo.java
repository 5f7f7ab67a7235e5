package com.baidu.platformsdk.pay.channel;

/**
 * A pay channel from the server's channel list; mark 0 shows no badge.
 */
public class ChannelInfo {
    /**
     * The code is sent as the order's channel and names the channel's icon.
     */
    public String code;
    public String name;
    public int mark;
}
