package com.baidu.platformsdk.pay.channel.helper;

/**
 * The pay channels' helper; its name tags the WeChat install log.
 */
public class PayChannelHelper {
}
