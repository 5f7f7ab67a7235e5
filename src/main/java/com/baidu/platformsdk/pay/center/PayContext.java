package com.baidu.platformsdk.pay.center;

import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.pay.center.paymode.ChannelData;
import com.baidu.platformsdk.pay.channel.ChannelInfo;
import com.baidu.platformsdk.pay.channel.dispatch.ChannelDispatcher;
import com.baidu.platformsdk.pay.model.ExtraPayInfo;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.util.PayBalance;
import com.baidu.platformsdk.pay.view.PayFlow;
import com.baidu.platformsdk.pay.view.PayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One payment of the pay page: the game's order, the user's pay info from the server, the
 * channel chosen and the flow working on them.
 */
public class PayContext {
    public PayOrderInfo order;
    public PayFlow payFlow;
    public OrderInfo orderInfo;
    public ChannelData channelData;
    public PayInfo payInfo;
    /** The same object as payInfo: its vouchers and count. */
    public PayInfo voucherInfo;
    public Details details = new Details();
    public int payMode;
    public Host host = new Host();
    public ChannelDispatcher dispatcher;
    public ChannelConfig channelConfig = new ChannelConfig();
    /** When the page was opened. */
    public long timeInfo;
    public PayBalance balance;

    public boolean shouldShowOrderInfo() {
        return orderInfo != null;
    }

    public boolean hasPromo() {
        // Requires payInfo, which is set only after the server's pay info arrived.
        return payInfo.promo;
    }

    /**
     * Records the channel for the flow and charges through it what the balance or the chosen
     * voucher leaves of the order, the whole order when nothing is chosen.
     */
    public void startPay(ChannelInfo group) {
        // Set first, so the listener sees the channel it is charged through.
        channelConfig.channelInfo = group;
        PayRecord record = payFlow.payRecord;
        // An empty item stands for no selection, so the listener never gets null.
        PayItem item = record.selectedItem != null ? record.selectedItem : new PayItem();
        int status = record.getStatus();
        // Cents: status 2 charges the increment, status 4 the item difference, and any other
        // status the whole order, e.g. 1250 for a 12.50 order.
        long rest = status == 2 ? record.getIncrement() : status == 4 ? record.getItemDiff() : details.amount;
        payFlow.getListener().onItemCharged(item, rest);
    }

    public static class OrderInfo {
        public String goodsName;
        /** In cents. */
        public long money;
        public String hideVoucher;
    }

    /** The user's pay info from the server; amounts in yuan. */
    public static class PayInfo {
        public double balance;
        public int count;
        public List<PayItem> vouchers = new ArrayList<PayItem>();
        public List<ExtraPayInfo> kudianItems = new ArrayList<ExtraPayInfo>();
        public boolean kudianChangeToBalance;
        public boolean voucherChangeToBalance;
        public boolean promo;
    }

    /** Order amount and the amount charged, in cents. */
    public static class Details {
        public long amount;
        public long payAmount;
    }

    public static class Host {
        public Context context;
    }

    public static class ChannelConfig {
        public ChannelInfo channelInfo;
    }
}
