package com.baidu.platformsdk.pay.channel.order;

import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.channel.ChannelTask;

/** Pays the order with the chosen item alone: a voucher (order type 0) or a kudian item (1). */
public class OrderTask extends ChannelTask {

    public OrderTask(PayContext payContext, int orderType) {
        // Any order type other than 0 is sent as "kudian".
        super(payContext, orderType == 0 ? "voucher" : "kudian");
    }
}
