/*
 * Builds a payment-channel picker: it inflates a layout, fills up to two channel slots plus a
 * "more" entry from payContext.channelData.channels, and routes the pay button by the numeric
 * status of the pay record it shares with the pay flow. The constructor takes payFlow and its
 * payRecord from payContext, binds the views in initViews, then selects the first slot and calls
 * refreshPayState. refreshPayState maps each status to enabled or grayed slots and to the bank
 * amount shown. The selection lives in currentGroup; the pay button either passes it to
 * payContext.startPay or forwards the record's item, kudian and amount to the flow's listener
 * through dispatchPayAction. Cancel, group and channel events are handed on to the PayCallback
 * given at construction, and callers reach the inflated tree through getView.
 */
package com.baidu.platformsdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.SdkContext;
import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.center.PayController;
import com.baidu.platformsdk.pay.center.paymode.ChannelData;
import com.baidu.platformsdk.pay.center.paymode.ChannelIconUtils;
import com.baidu.platformsdk.pay.channel.ChannelInfo;
import com.baidu.platformsdk.pay.model.ExtraPayInfo;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.util.MoneyFormat;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.SdkUtils;

import java.util.List;

/**
 * Payments View.
 */
public final class PayChannelView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PayController.PayCallback {


    /**
     * Assigned in initViews from sdkContext.getContext(), not from the constructor argument. Every
     * resource lookup after that point uses it.
     */
    private Context context;
    private SdkContext sdkContext;
    private PayController.PayCallback callback;
    private PayContext payContext;
    private ChannelData channelData;
    /**
     * Taken from payContext in the constructor. payRecord is the record held by this flow, so
     * payRecord and payContext.payFlow.payRecord refer to the same object unless payFlow is later
     * replaced.
     */
    private PayFlow payFlow;
    private PayRecord payRecord;

    /**
     * The channel the pay button passes to startPay and the "more" entry passes to onGroupChosen.
     * It stays null when there is no first channel.
     */
    private ChannelInfo currentGroup;
    private PayItem currentVoucher;
    /**
     * Channels shown in the first and second slots. setCurrentGroup can replace firstGroup with a
     * channel that matches neither slot.
     */
    private ChannelInfo firstGroup, secondGroup;
    private TextView goodsNameText, payMoneyText, bankMoneyText,
            firstModeText, secondModeText, moreModeText, voucherReduceText;
    private Button payButton;
    View rootView;
    private View firstPayModeView, secondPayModeView, morePayModeView;
    private ImageView firstModeIcon, secondModeIcon, firstModeSelectIcon,
            secondModeSelectIcon, firstModeMarkIcon, secondModeMarkIcon;
    private View firstModeBg, secondModeBg, voucherLayout;
    private LinearLayout payChannelLayout;
    private List<ChannelInfo> payChannels;
    private boolean defaultEnabled = true; // 默认可用
    /**
     * The enable state from the last setPayChannelEnable call. It starts false, so the first
     * enable call also re-selects the first slot.
     */
    private boolean channelEnabled = false;
    private View firstRow;
    private CheckBox firstCheckBox;
    private View secondRow;
    private CheckBox secondCheckBox;
    private View secondRowTarget;
    private ImageView secondRowIcon;
    private View thirdRow;
    private CheckBox thirdCheckBox;
    private View thirdRowTarget;
    private ImageView thirdRowIcon;
    private View fourthRow;
    private ImageView fourthRowIcon;
    private Button payConfirmButton;

    /**
     * Held only for callers, through getPreUIType and setPreUIType.
     */
    private int preUIType;

    public interface OnPayButtonClickListener {
    }

    public OnPayButtonClickListener payButtonListener;

    public PayChannelView(Context context, SdkContext sdkContext, PayContext payContext,
                          PayController.PayCallback callback) {
        super(context);
        this.sdkContext = sdkContext;
        this.payContext = payContext;
        // The payContext argument must be non-null: its payFlow and payFlow.payRecord are read at
        // once, and every status check below uses that record.
        payFlow = payContext.payFlow;
        this.callback = callback;
        payRecord = payFlow.payRecord;

        SdkUtils.prepare(getContext());

        LayoutInflater inflater = LayoutInflater.from(context);
        // The tree is inflated without a parent and is not attached to this LinearLayout. Callers
        // obtain it through getView.
        rootView = inflater.inflate(ResourceHelper.getResId(context,
                "bdp_paycenter_view_fix_account_new", "layout"), null);
        // initViews must run before the order-info block, because it assigns this.context and the
        // text views that block uses.
        initViews();

        // Goods name and formatted money appear only when payContext asks for order info;
        // otherwise those views keep their layout text.
        if (payContext.shouldShowOrderInfo()) {
            goodsNameText.setText(payContext.orderInfo.goodsName);
            String text = String.format(ResourceUtils.getString(this.context,
                    "bdp_paycenter_order_list_recharge_money"), MoneyFormat
                    .format(payContext.orderInfo.money));
            payMoneyText.setText(text);
        }

        channelData = payContext.channelData;
        // Slot layout by list size: 0 channels hides all three entries; 1 hides the second slot
        // and "more"; 2 hides only "more"; 3 or more shows all three.
        payChannels = channelData.channels;
        if (!payChannels.isEmpty()) {
            // 第一种支付方式
            firstGroup = payChannels.get(0);
            // A null entry at index 0 leaves firstGroup null, and selectFirstGroup below then
            // selects nothing.
            if (firstGroup != null) {
                // A mark icon is shown only for a non-zero mark value. The icon resource is found
                // by the name ChannelIconUtils builds from the channel code.
                if (firstGroup.mark != 0) {
                    firstModeMarkIcon
                            .setImageResource(ChannelIconUtils.getMarkIconRes(
                                    getContext(), firstGroup));
                    firstModeMarkIcon.setVisibility(View.VISIBLE);
                }
                firstModeIcon.setImageResource(ResourceHelper.getResId(
                        this.context,
                        ChannelIconUtils.getIconName(firstGroup.code),
                        "drawable"));
                firstModeText.setText(firstGroup.name);
            }
            // 第二种选择
            if (payChannels.size() > 1) {
                secondGroup = payChannels.get(1);
                if (secondGroup != null) {
                    if (secondGroup.mark != 0) {
                        secondModeMarkIcon.setImageResource(ChannelIconUtils
                                .getMarkIconRes(getContext(), secondGroup));
                        secondModeMarkIcon.setVisibility(View.VISIBLE);
                    }
                    secondModeIcon.setImageResource(ResourceHelper.getResId(
                            this.context,
                            ChannelIconUtils.getIconName(secondGroup.code),
                            "drawable"));
                    secondModeText.setText(secondGroup.name);
                }
            } else {
                secondPayModeView.setVisibility(View.GONE);
            }

            // 更多选择
            if (payChannels.size() < 3) {
                morePayModeView.setVisibility(View.GONE);
            }
        } else {
            firstPayModeView.setVisibility(View.GONE);
            secondPayModeView.setVisibility(View.GONE);
            morePayModeView.setVisibility(View.GONE);
        }

        // Selecting first lets refreshPayState overwrite the selection icons when the current
        // status disables the slots.
        selectFirstGroup();
        refreshPayState();
    }

    private void initViews() {
        context = sdkContext.getContext();

        goodsNameText = rootView.findViewById(ResourceHelper.getResId(
                context, "bdp_paycenter_tv_goods_namenumber", "id"));
        payMoneyText = rootView.findViewById(ResourceHelper.getResId(context,
                "bdp_paycenter_tv_pay_money", "id"));
        payButton = rootView
                .findViewById(ResourceHelper.getResId(context, "bdp_btn_pay", "id"));

        // Status 0 starts payment with the current channel. Statuses 1, 3 and 6 go to the flow's
        // listener. Statuses 2, 4 and 7 first refresh the bank amount and then start payment. Any
        // other status does nothing here.
        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (payRecord.getStatus()) {
                    case 0:
                        payContext.startPay(currentGroup);
                        break;
                    case 1:
                    case 3:
                    case 6:
                        // The status is read again rather than hard-coded, so dispatchPayAction
                        // picks the matching listener call for 1, 3 or 6.
                        dispatchPayAction(payRecord.getStatus(),
                                payRecord.selectedItem,
                                payRecord.selectedKudian,
                                payRecord.getPayAmount());
                        break;
                    case 2:
                        // updateBankMoneyText also re-enables both slots before startPay runs.
                        updateBankMoneyText();
                        payContext.startPay(currentGroup);
                        break;
                    case 4:
                        updateBankMoneyText();
                        payContext.startPay(currentGroup);
                        break;
                    case 7:
                        updateBankMoneyText();
                        payContext.startPay(currentGroup);
                        break;
                }
            }
        });

        bankMoneyText = rootView.findViewById(ResourceHelper.getResId(context,
                "bd_payment_bankmoney", "id"));

        voucherLayout = rootView.findViewById(ResourceHelper.getResId(context,
                "bdp_voucher_layout", "id"));
        // Tapping the voucher row reports a cancel to the callback. It does not open a voucher
        // picker.
        voucherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	PayChannelView.this.onCancel();
            }
        });

        firstPayModeView = rootView.findViewById(ResourceHelper.getResId(context,
                "bdp_paymod_first", "id"));
        firstPayModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two steps run in the constructor, so the first slot becomes current and
                // the state display is rebuilt.
                selectFirstGroup();
                refreshPayState();
            }
        });

        secondPayModeView = rootView.findViewById(ResourceHelper.getResId(context,
                "bdp_paymod_second", "id"));
        secondPayModeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setCurrentGroup already sets both selection icons when secondGroup's code
                // matches. The explicit icon calls repeat that result.
                setCurrentGroup(secondGroup);

                firstModeSelectIcon
                        .setImageResource(ResourceHelper.getResId(context,
                                "bd_pay_mode_unselect", "drawable"));
                secondModeSelectIcon
                        .setImageResource(ResourceHelper.getResId(context,
                                "bd_pay_mode_selected", "drawable"));

                refreshPayState();
            }
        });
        morePayModeView = rootView.findViewById(ResourceHelper.getResId(context,
                "bdp_paymod_more", "id"));
        morePayModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current channel to the callback, which decides what to show for the
                // other channels.
                PayChannelView.this.onGroupChosen(currentGroup);
            }
        });

        // Both slots share the same child ids, so every lookup must go through its own slot view.
        // A lookup on rootView would return only one of them.
        firstModeText = firstPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_tv_payment_text", "id"));
        firstModeIcon = firstPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_iv_payment_icon", "id"));
        firstModeSelectIcon = firstPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_iv_paymod_icon_select", "id"));
        firstModeBg = firstPayModeView.findViewById(ResourceHelper.getResId(context,
                "bdp_rl_paymod_bg", "id"));
        firstModeMarkIcon = firstPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_paycenter_iv_payment_ic_mark",
                        "id"));
        secondModeText = secondPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_tv_payment_text", "id"));
        secondModeIcon = secondPayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_iv_payment_icon", "id"));
        secondModeSelectIcon = secondPayModeView
                .findViewById(ResourceHelper.getResId(context,
                        "bdp_iv_paymod_icon_select", "id"));
        secondModeBg = secondPayModeView.findViewById(ResourceHelper.getResId(context,
                "bdp_rl_paymod_bg", "id"));
        secondModeMarkIcon = secondPayModeView
                .findViewById(ResourceHelper.getResId(context,
                        "bdp_paycenter_iv_payment_ic_mark", "id"));
        // The "more" entry reuses the slot layout. INVISIBLE hides its selection icon and keeps
        // the space, and its background is made transparent.
        morePayModeView.findViewById(ResourceHelper.getResId(context,
                "bdp_iv_paymod_icon_select", "id")).setVisibility(View.INVISIBLE);
        morePayModeView.findViewById(ResourceHelper.getResId(context,
                "bdp_rl_paymod_bg", "id")).setBackgroundResource(
                ResourceHelper.getResId(context, "bdp_transparent", "color"));
        moreModeText = morePayModeView.findViewById(ResourceHelper
                .getResId(context, "bdp_tv_payment_text", "id"));
        // setText with an int resolves a string resource, so the resource id itself is never
        // displayed.
        moreModeText.setText(ResourceHelper
                .getResId(context,
                        "bdp_paycenter_recommend_pay_other_mode_select",
                        "string"));

        payChannelLayout = rootView.findViewById(ResourceHelper
                .getResId(context, "bdp_pay_channel_layout", "id"));

        voucherReduceText = rootView.findViewById(ResourceHelper
                .getResId(context, "bdp_voucher_reduce", "id"));

    }

    /**
     * Marks the first slot as selected. setCurrentGroup already sets the same icons when the
     * codes match, so the repeated calls here have no further effect. With no first channel (an
     * empty list or a null entry) nothing is selected.
     */
    private void selectFirstGroup() {
        if (firstGroup == null) {
            return;
        }
        setCurrentGroup(firstGroup);
        firstModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                "bd_pay_mode_selected", "drawable"));
        secondModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                "bd_pay_mode_unselect", "drawable"));
    }

    /**
     * Re-enables the slots and then shows the amount for the status: the record's increment for 2,
     * the item difference for 4, the last difference for 7. Any other status leaves the text as it
     * was.
     */
    private void updateBankMoneyText() {
        setPayChannelEnable(true);
        if (payContext.payFlow.payRecord.getStatus() == 2) {
            bankMoneyText.setText(MoneyFormat.format(payContext.payFlow.payRecord
                    .getIncrement()));
        } else if (payContext.payFlow.payRecord.getStatus() == 4) {
            bankMoneyText.setText(MoneyFormat.format(payRecord
                    .getItemDiff()));
        } else if (payContext.payFlow.payRecord.getStatus() == 7) {
            bankMoneyText.setText(MoneyFormat.format(payRecord
                    .getLastDiff()));
        }
    }

    /**
     * Enabling restores each slot's normal icon and #333333 text. Disabling switches each icon to
     * the "_gray" variant, sets #CCCCCC text, clears both selection icons and makes both
     * backgrounds transparent. Clickability of all three entries follows the flag.
     */
    private void setPayChannelEnable(boolean enable) {
        ChannelInfo group = firstGroup;
        if (enable) {
            if (group != null) {
                firstModeIcon.setImageResource(ResourceHelper
                        .getResId(context,
                                ChannelIconUtils.getIconName(firstGroup.code),
                                "drawable"));
                firstModeText.setTextColor(Color.parseColor("#333333"));
            }
            group = secondGroup;
            if (group != null) {
                secondModeIcon.setImageResource(ResourceHelper
                        .getResId(context,
                                ChannelIconUtils.getIconName(secondGroup.code),
                                "drawable"));
                secondModeText.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            if (group != null) {
                firstModeIcon.setImageResource(ResourceHelper
                        .getResId(context, ChannelIconUtils
                                .getIconName(firstGroup.code) + "_gray", "drawable"));
                firstModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }
            group = secondGroup;
            if (group != null) {
                secondModeIcon.setImageResource(ResourceHelper.getResId(
                        context, ChannelIconUtils
                                .getIconName(secondGroup.code)
                                + "_gray", "drawable"));
                secondModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }

            firstModeSelectIcon
                    .setImageResource(ResourceHelper.getResId(context,
                            "bd_pay_mode_unselect", "drawable"));
            firstModeBg.setBackgroundResource(ResourceHelper
                    .getResId(context, "bdp_transparent", "drawable"));
            secondModeSelectIcon
                    .setImageResource(ResourceHelper.getResId(context,
                            "bd_pay_mode_unselect", "drawable"));
            secondModeBg.setBackgroundResource(ResourceHelper
                    .getResId(context, "bdp_transparent", "drawable"));
        }
        // Moving from disabled to enabled resets the selection to the first slot. A second slot
        // chosen before disabling is not restored. For example, status 3 disables the slots and a
        // later status 2 re-enables them with the first slot selected.
        if ((!channelEnabled) && enable) {
            selectFirstGroup();
        }
        channelEnabled = enable;

        firstPayModeView.setClickable(enable);
        secondPayModeView.setClickable(enable);
        morePayModeView.setClickable(enable);
    }

    private void setUIType(int type) {
    }

    /**
     * These PayCallback methods only forward to the callback passed to the constructor.
     */
    @Override
    public void onCancel() {
        callback.onCancel();
    }

    /**
     * Chooses one listener call by status: 1 for no order, 3 for item chosen, 5 for item charged,
     * 6 for kudian chosen, 8 for kudian charged. payAmount is used only for 5 and 8, and any other
     * status does nothing. The pay button sends only 1, 3 or 6; onClick's confirm branch passes
     * any status.
     */
    public void dispatchPayAction(int payStatus, PayItem selectedItem,
                                  ExtraPayInfo selectedKudian, long payAmount) {
        switch (payStatus) {
            case 1:
                payFlow.getListener().onNoOrder();
                break;
            case 3:
                payFlow.getListener().onItemChosen(selectedItem);
                break;
            case 5:
                payFlow.getListener().onItemCharged(selectedItem, payAmount);
                break;
            case 6:
                payFlow.getListener().onKudianChosen(selectedKudian);
                break;
            case 8:
                payFlow.getListener().onKudianCharged(selectedKudian, payAmount);
                break;
        }
    }

    @Override
    public void onChannelChosen(PayItem newItem, ChannelInfo lastDiff) {
        callback.onChannelChosen(newItem, lastDiff);
    }

    @Override
    public void onGroupChosen(ChannelInfo newGroup) {
        callback.onGroupChosen(newGroup);
    }

    /**
     * Status 0 enables the slots and shows the record's total amount. Statuses 1, 3 and 6 disable
     * them and show "0.00". Statuses 2, 4 and 7 enable them and show the matching difference.
     * Other values leave the view unchanged.
     */
    public void refreshPayState() {
        switch (payRecord.getStatus()) {
            case 0:
                setPayChannelEnable(true);
                bankMoneyText
                        .setText(MoneyFormat
                                .format(payContext.payFlow.payRecord.totalAmount));
                break;
            case 1:
            case 3:
            case 6:
                setPayChannelEnable(false);
                bankMoneyText.setText("0.00");
                break;
            case 2:
            case 4:
            case 7:
                // updateBankMoneyText calls setPayChannelEnable(true) again. channelEnabled is
                // already true by then, so the second call does not re-select the first slot.
                setPayChannelEnable(true);
                updateBankMoneyText();
                break;
        }
    }

    public int getPreUIType() {
        return preUIType;
    }

    /**
     * The constructor has already set rootView, so after construction this returns the tree
     * inflated there.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }


    public ChannelInfo getCurrentGroup() {
        return currentGroup;
    }

    public PayItem getCurrentVoucher() {
        return currentVoucher;
    }


    @Override
    public synchronized void onCheckedChanged(CompoundButton buttonView, boolean enable) {

    }

    /**
     * ClickUtils.isClickAllowed gates every branch, so a blocked click changes nothing. Row clicks
     * toggle their checkbox and, for the second and third rows, also click the matching target
     * view. Icon clicks are passed on to their row.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        if (v == firstRow) {
            firstCheckBox.toggle();
        } else if (v == secondRow) {
            secondCheckBox.toggle();
            secondRowTarget.performClick();
        } else if (v == thirdRow) {
            thirdCheckBox.toggle();
            thirdRowTarget.performClick();
        } else if (v == fourthRow) {
            setUIType(0);
        } else if (v == secondRowTarget || v == thirdRowTarget) {
            // ignored
        } else if (v == secondRowIcon) {
            secondRow.performClick();
        } else if (v == thirdRowIcon) {
            thirdRow.performClick();
        } else if (v == fourthRowIcon) {
            fourthRow.performClick();
        } else if (v == payConfirmButton) {

            // Uses the record's current status, item, kudian and amount, like the pay button's
            // forwarding branch.
            dispatchPayAction(payRecord.getStatus(), payRecord.selectedItem, payRecord.selectedKudian, payRecord.getPayAmount());
        }
    }

    public void setOnPayButtonClickListener(OnPayButtonClickListener l) {
        payButtonListener = l;
    }

    public void setPreUIType(int type) {
        preUIType = type;
    }

    public void setCurrentGroup(ChannelInfo group) {
        // Matching is by code, not identity. firstGroup and secondGroup must be non-null here, and
        // a null group throws. A code that matches neither slot replaces the first slot's channel:
        // a mark icon is shown only for a non-zero mark, and an earlier mark is hidden if the new
        // mark is 0. The chosen group becomes current in every branch.
        if (firstGroup.code.equals(group.code)) {
            firstModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_selected", "drawable"));
            secondModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_unselect", "drawable"));
        } else if (secondGroup.code.equals(group.code)) {
            firstModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_unselect", "drawable"));
            secondModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_selected", "drawable"));
        } else {
            firstGroup = group;
            if (group.mark != 0) {
                firstModeMarkIcon
                        .setImageResource(ChannelIconUtils
                                .getMarkIconRes(getContext(), group));
                firstModeMarkIcon.setVisibility(View.VISIBLE);
            } else {
                firstModeMarkIcon.setVisibility(View.GONE);
            }
            firstModeIcon.setImageResource(ResourceHelper.getResId(context,
                    ChannelIconUtils.getIconName(group.code),
                    "drawable"));
            firstModeText.setText(group.name);
            firstModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_selected", "drawable"));
            secondModeSelectIcon.setImageResource(ResourceHelper.getResId(context,
                    "bd_pay_mode_unselect", "drawable"));
            secondModeBg.setBackgroundResource(ResourceHelper.getResId(context,
                    "bdp_transparent", "color"));
        }
        currentGroup = group;
    }

    /**
     * Records the voucher and sets payRecord.mode: 1 for the balance item, 2 for any other
     * voucher, 0 when null. The amount is shown with two decimals, so 3.5 displays as "3.50". The
     * pay state is refreshed last so the bank amount reflects the new mode.
     */
    public void setCurrentVoucher(PayItem voucher) {
        currentVoucher = voucher;
        payRecord.setSelectedItem(voucher);
        if (currentVoucher != null) {
            String text = String.format(ResourceUtils.getString(context,
                    "bdp_paycenter_pay_voucher_reduce"), String.format("%.2f",
                    currentVoucher.amount));

            voucherReduceText.setText(text);
            if (currentVoucher.kind == PayItem.Kind.BALANCE) {
                payRecord.mode = 1;
            } else {
                payRecord.mode = 2;
            }
        } else {
            voucherReduceText.setText(ResourceUtils.getString(context,
                    "bdp_paycente_voucher_no_use"));
            payRecord.mode = 0;
        }

        if (payContext != null && payContext.orderInfo != null) {
            // Only the exact string "true" hides the voucher row. Nothing here shows it again once
            // hidden.
            if ("true"
                    .equals(payContext.orderInfo.hideVoucher)) {
                voucherLayout.setVisibility(View.GONE);
            }
        }

        if (payContext != null && payContext.voucherInfo != null) {
            // When the count is zero or below and the voucher list is null or empty, "无可用"
            // replaces the text set above. Its color changes only when the color resource is
            // found, that is, when the id is non-zero.
            if (payContext.voucherInfo.count <= 0) {
                List<PayItem> itemList = payContext.voucherInfo.vouchers;
                if (itemList == null || itemList.isEmpty()) {
                    voucherReduceText.setText("无可用");
                    int colorId = ResourceHelper.getResId(getContext(),
                            "bd_color_999999", "color");
                    if (colorId != 0) {
                        voucherReduceText.setTextColor(getContext().getResources().getColor(colorId));
                    }
                }
            }
        }

        refreshPayState();
    }
}
