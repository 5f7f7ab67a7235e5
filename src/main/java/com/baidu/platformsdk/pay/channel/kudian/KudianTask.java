package com.baidu.platformsdk.pay.channel.kudian;

import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.channel.ChannelTask;

/** Charges payAmount through the channel; the balance or the chosen item pays the rest. */
public class KudianTask extends ChannelTask {

    public KudianTask(PayContext payContext) {
        // Order type "channel", sent with the channel code and payAmount.
        super(payContext, "channel");
    }
}
