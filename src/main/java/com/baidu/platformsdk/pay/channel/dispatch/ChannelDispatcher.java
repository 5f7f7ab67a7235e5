package com.baidu.platformsdk.pay.channel.dispatch;

import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.net.RequestManager;
import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.center.PayController;
import com.baidu.platformsdk.pay.channel.ChannelInfo;
import com.baidu.platformsdk.pay.channel.ChannelTask;

/**
 * Sends the pay flow's orders to the server; the pay page gets the answer.
 */
public class ChannelDispatcher {
    private final PayController page;

    public ChannelDispatcher(PayController page) {
        this.page = page;
    }

    /** An order goes to a channel only with a channel chosen and something to charge. */
    public static boolean canPay(PayContext.Details details, ChannelInfo channel, ActivityContext activityContext) {
        // activityContext is not consulted; a payAmount of 0 leaves nothing for a channel to
        // charge.
        return channel != null && details.payAmount > 0;
    }

    public void submit(ChannelTask task) {
        // The page's onCallback hides the loading once the answer arrives.
        page.showLoading(null);
        // task.request must already be built by prepare().
        RequestManager.getInstance().execute(task.request, page);
    }
}
