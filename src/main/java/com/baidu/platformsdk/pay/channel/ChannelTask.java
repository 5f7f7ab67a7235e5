/*
 * Holds one pay order. The pay flow assigns the public fields and the channel. prepare() then
 * turns them into a pay/order request under the session token and the subclass's type string.
 * ChannelDispatcher.submit sends the request, and this task shares its PayContext with the pay
 * page.
 */
package com.baidu.platformsdk.pay.channel;

import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.channel.dispatch.ChannelDispatcher;
import com.baidu.platformsdk.pay.util.PayBalance;

/**
 * One order of the pay flow: the flow sets the fields, prepare() builds the order request and the
 * dispatcher sends it.
 */
public abstract class ChannelTask {
    public ActivityContext activityContext;
    public PayContext.Details details;
    public long timeInfo;
    public PayBalance balance;
    public ChannelDispatcher dispatcher;
    public Request<Void> request;
    protected final PayContext payContext;
    private final String type;
    private ChannelInfo channel;

    protected ChannelTask(PayContext payContext, String type) {
        this.payContext = payContext;
        this.type = type;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    /**
     * prepare() dereferences activityContext, details and payContext.order, so these must be set
     * first. In org.json, putting null removes the key, so the request carries no channel or
     * itemId when none is chosen.
     */
    public void prepare() {
        request = new Request<Void>(activityContext.activity, "pay/order")
                .put("token", SessionManager.Holder.INSTANCE.getToken())
                .put("type", type)
                .put("orderSerial", payContext.order.getCooperatorOrderSerial())
                .put("amount", details.amount)
                .put("payAmount", details.payAmount)
                .put("channel", channel == null ? null : channel.code)
                .put("itemId", balance == null ? null : balance.itemId)
                .put("time", timeInfo);
    }
}
