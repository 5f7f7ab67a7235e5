/*
 * Runs a payment as an SdkContext page. onShow posts the token, the order serial and the amount in
 * cents to pay/info while a loading indicator is shown. A successful answer is turned into a
 * PayContext, and the page builds PayChannelView on it. Orders later sent by the ChannelDispatcher
 * answer to this page's onCallback, which ends the page. Every result goes through notifyResult,
 * which finishes the host.
 */
package com.baidu.platformsdk.pay.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.net.Request;
import com.baidu.platformsdk.net.RequestManager;
import com.baidu.platformsdk.pay.center.paymode.ChannelData;
import com.baidu.platformsdk.pay.channel.ChannelInfo;
import com.baidu.platformsdk.pay.channel.dispatch.ChannelDispatcher;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.view.PayChannelView;
import com.baidu.platformsdk.pay.view.PayFlow;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * The pay page: asks the server for the user's pay info on the order, then shows the channel view
 * on it; the order's answer (0 paid, -1001 not paid) or a cancel (-1002) is the page's result.
 */
public class PayController extends SdkContext implements ICallback<Void> {
    private final PayOrderInfo order;
    private FrameLayout container;
    private PayContext payContext;
    private PayChannelView payChannelView;

    public PayController(ActivityContext activityContext, PayOrderInfo order) {
        super(activityContext);
        this.order = order;
    }

    @Override
    public View createView(Activity activity) {
        container = new FrameLayout(activity);
        return container;
    }

    @Override
    public void onShow(Activity activity, View view) {
        // The null message resolves to the String overload, since an int cannot be null.
        showLoading(null);
        Request<JSONObject> request = new Request<JSONObject>(activity, "pay/info") {
            @Override
            protected JSONObject parse(JSONObject data) {
                return data;
            }
        };
        request.put("token", SessionManager.Holder.INSTANCE.getToken())
                .put("orderSerial", order.getCooperatorOrderSerial())
                .put("amount", order.getTotalPriceCent());
        RequestManager.getInstance().execute(request, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int code, String message, JSONObject data) {
                hideLoading();
                // Any other code, including 95 or the network error -1, ends the page at once as
                // not paid, with the server's message.
                if (code == 0) {
                    showPayView(data);
                } else {
                    notifyResult(-1001, message);
                }
            }
        });
    }

    private void showPayView(JSONObject json) {
        // The same data JSON is read three times by Gson, once each into PayInfo, ChannelData and
        // OrderInfo; each class takes only the fields it declares.
        String data = json.toString();
        Gson gson = new Gson();
        payContext = new PayContext();
        payContext.order = order;
        payContext.payInfo = gson.fromJson(data, PayContext.PayInfo.class);
        payContext.voucherInfo = payContext.payInfo;
        payContext.channelData = gson.fromJson(data, ChannelData.class);
        payContext.orderInfo = gson.fromJson(data, PayContext.OrderInfo.class);
        // The goods name and money come from the game's order and overwrite any values the server
        // sent for them.
        payContext.orderInfo.goodsName = order.getProductName();
        payContext.orderInfo.money = order.getTotalPriceCent();
        // optInt gives 0 when payMode is missing.
        payContext.payMode = json.optInt("payMode");
        payContext.details.amount = order.getTotalPriceCent();
        payContext.host.context = activityContext.activity;
        // The dispatcher gets this page as its callback, so order answers reach onCallback below.
        payContext.dispatcher = new ChannelDispatcher(this);
        payContext.timeInfo = System.currentTimeMillis();
        payContext.payFlow = new PayFlow(payContext, activityContext);

        payChannelView = new PayChannelView(activityContext.activity, this, payContext, new PayCallback() {
            @Override
            public void onCancel() {
                notifyResult(-1002, null);
            }

            /** The view never calls it: vouchers and channels are chosen on the view itself. */
            @Override
            public void onChannelChosen(PayItem newItem, ChannelInfo lastDiff) {
            }

            /** Lists all channels; the one chosen becomes the view's current group. */
            @Override
            public void onGroupChosen(ChannelInfo newGroup) {
                // The names array is index-aligned with channels, so the clicked index maps
                // straight back to its ChannelInfo; an empty list shows an empty chooser.
                final List<ChannelInfo> channels = payContext.channelData.channels;
                String[] names = new String[channels.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = channels.get(i).name;
                }
                new AlertDialog.Builder(activityContext.activity).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payChannelView.setCurrentGroup(channels.get(which));
                    }
                }).show();
            }
        });
        // The channel config starts with the view's initial group, before the user picks any.
        payContext.channelConfig.channelInfo = payChannelView.getCurrentGroup();
        container.addView(payChannelView.getView());
        List<PayItem> items = payContext.payFlow.payRecord.items;
        // The first item of the pay record is preselected, or none when the record has no items.
        payChannelView.setCurrentVoucher(items.isEmpty() ? null : items.get(0));
    }

    @Override
    public void onCallback(int code, String message, Void data) {
        hideLoading();
        // Only code 0 counts as paid; for example, an answer of 95 or -1 becomes -1001, with the
        // server's message passed through.
        notifyResult(code == 0 ? 0 : -1001, message);
    }

    /**
     * Events from the channel view. Only onCancel and onGroupChosen do work here.
     */
    public interface PayCallback {
        void onCancel();

        void onChannelChosen(PayItem newItem, ChannelInfo lastDiff);

        void onGroupChosen(ChannelInfo newGroup);
    }
}
