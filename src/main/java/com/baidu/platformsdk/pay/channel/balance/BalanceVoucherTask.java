package com.baidu.platformsdk.pay.channel.balance;

import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.channel.ChannelTask;

/** Pays the order from the user's balance. */
public class BalanceVoucherTask extends ChannelTask {

    public BalanceVoucherTask(PayContext payContext) {
        // Sent as order type "balance".
        super(payContext, "balance");
    }
}
