/*
 * Builds a PayRecord for one payment from the PayContext and reacts to the user's choice of a
 * voucher item or a kudian. The constructor fills the record and puts the account balance first in
 * the item list when it is positive. A single listener is created lazily. Its Chosen callbacks pay
 * at once when the amount is within the order total, and otherwise ask for confirmation in a
 * shared TipsDialog. Paying writes the item id into the shared PayBalance and the amount into
 * context.details, then submits an OrderTask or a channel task to the context's dispatcher.
 */
package com.baidu.platformsdk.pay.view;

import android.content.Context;

import com.baidu.platformsdk.controller.ActivityContext;
import com.baidu.platformsdk.dialog.TipsDialog;
import com.baidu.platformsdk.dialog.TipsDialog.TipsDialogListener;
import com.baidu.platformsdk.pay.channel.balance.BalanceVoucherTask;
import com.baidu.platformsdk.pay.channel.dispatch.ChannelDispatcher;
import com.baidu.platformsdk.pay.channel.kudian.KudianTask;
import com.baidu.platformsdk.pay.channel.order.OrderTask;
import com.baidu.platformsdk.pay.model.ExtraPayInfo;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.util.MoneyFormat;
import com.baidu.platformsdk.pay.util.PayBalance;
import com.baidu.platformsdk.pay.util.ToastUtil;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.StatHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

public final class PayFlow {
	public PayRecord payRecord;
	public PayContext context;
	public ActivityContext activityContext;
	
	/**
	 * Item waiting for confirmation in the tips dialog; onConfirm reads it when clicked, so a
	 * later choice replaces the item the dialog will pay.
	 */
	PayItem pendingItem;
	/**
	 * Created on first need and reused by both the kudian branch and the item branch.
	 */
	TipsDialog tipsDialog;
	
	private PayFlowListener listener;
	
	/**
	 * Copies the amounts and lists into payRecord. The mode becomes 100 only when there is no
	 * promotion and the balance is positive; otherwise it keeps PayRecord's default of 0.
	 */
	public PayFlow(PayContext context, ActivityContext activityContext) {
		this.context = context;
		this.activityContext = activityContext;
		
		this.payRecord = new PayRecord();
		
		long baseAmount = MoneyFormat.balanceOf(this.context.payInfo);
		long total = this.context.details.amount;
		List<PayItem> items = this.context.payInfo.vouchers;
		List<ExtraPayInfo> kudianItems = this.context.payInfo.kudianItems;
		// Vouchers are disallowed for pay modes 1, 3 and 4, and every other mode allows them.
		boolean allowVoucher = (this.context.payMode != 1 && this.context.payMode != 3 && this.context.payMode != 4);
		boolean hasPromo = this.context.hasPromo();
		
		this.payRecord.baseAmount = baseAmount;
		this.payRecord.totalAmount = total;
		// The record holds the payInfo voucher list itself, not a copy, so the balance item
		// inserted below also appears in context.payInfo.vouchers.
		this.payRecord.items = items;
		this.payRecord.kudianItems = kudianItems;
		this.payRecord.allowVoucher = allowVoucher;
		this.payRecord.hasPromo = hasPromo;
		
		if (!hasPromo && baseAmount > 0L) {
			this.payRecord.mode = 100;
		}
		
		// hasItems is computed before the balance item is added, so a balance on its own leaves it
		// false.
		if (!this.payRecord.items.isEmpty()) {
			this.payRecord.hasItems = true;
		}
		
		// The existing balance is offered as the first item of the list.
		if (baseAmount > 0) {
			PayItem item = new PayItem();
			try {
				// The amount round-trips through MoneyFormat.toText and the locale's NumberFormat
				// to get the double that PayItem stores. If parsing fails, the item is still
				// inserted with its default amount and kind.
				item.amount = NumberFormat.getInstance().parse(MoneyFormat.toText(baseAmount)).doubleValue();
				item.kind = PayItem.Kind.BALANCE;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			this.payRecord.items.add(0, item);
			this.payRecord.balanceItemAdded = true;
		}
	}
	
	/**
	 * Rounds up to the next multiple of 100: 250 gives 300, while 300, zero and negative values
	 * come back unchanged.
	 */
	static long roundUpToHundred(long amount) {
		return amount % 100L <= 0 ? amount : amount / 100 * 100 + 100;
	}
	
	/**
	 * Takes a - b truncated toward zero to a multiple of 100: (1250, 1000) gives 200 and (1090,
	 * 1000) gives 0.
	 */
	static long floorDifference(long a, long b) {
		return (a - b) / 100 * 100;
	}
	
	/**
	 * Creates the listener once and returns the same instance afterwards; its callbacks read the
	 * context when they are called, not when the listener is created.
	 */
	public final PayFlowListener getListener() {
		if (this.listener == null) {
			this.listener = new PayFlowListener() {
				// Pays at once when the kudian does not exceed the order total; otherwise it
				// builds a message about the excess and waits for the user to confirm.
				@Override
				public final void onKudianChosen(ExtraPayInfo kudian) {
					long total = PayFlow.this.context.details.amount;
					long kudianAmount = MoneyFormat.toLong(kudian.amount);
					
					if (kudianAmount > total) {
						Context context = PayFlow.this.context.host.context;
						// Part of the kudian above the order total; for example, 1500 against 1000
						// gives 500.
						long diff = kudianAmount - total;
						String tips = null;
						
						if (kudian.kind == ExtraPayInfo.Kind.BALANCE_CHANGE) {
							// When payInfo allows leftover kudian to become balance, the message
							// names the kudian amount and the leftover diff.
							if (PayFlow.this.context.payInfo.kudianChangeToBalance) {
								if (diff == 0) {
									payKudian(kudian);
									return;
								}
								tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_kudian_pay_tips", "string"),
		    								Double.valueOf(kudian.amount), MoneyFormat.toText(diff));
							} 
							else {
								if (diff == 0) {
									payKudian(kudian);
									return;
								}
								
								// With kudian 1250 and total 1010, floorDiff is 200 and roundUp is
								// 1100, and both go into the message; with 1050 against 1010,
								// floorDiff is 0 and the shorter tips_1 message shows only 1100.
								long floorDiff = floorDifference(kudianAmount, total);
								long roundUp = roundUpToHundred(total);
								
								if (floorDiff == 0) {
		    						tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_kudian_pay_tips_1", "string"),
		    										MoneyFormat.toText(roundUp));
		    					} else {
		    						tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_kudian_pay_tips", "string"),
		    										MoneyFormat.toText(roundUp), MoneyFormat.toText(floorDiff));
		    					}
							}
						} else {
							if (diff == 0) {
								payKudian(kudian);
								return;
							}
							
	    					// Other kudian kinds get a message that names only the kudian amount.
	    					tips = context.getResources().getString(
	    							ResourceHelper.getIdentifier(context, "bdp_paycenter_kudian_pay_tips", "string"),
	    									Double.valueOf(kudian.amount));
						}
	    				
	    				// The dialog is built on the host context the first time any warning is
	    				// needed.
	    				if (PayFlow.this.tipsDialog == null) {
	    					PayFlow.this.tipsDialog = new TipsDialog(context);
	    					String title = context.getResources().getString(
	    							ResourceHelper.getIdentifier(context, "bdp_tips", "string"));
	    				}
	    				
	    				// The dialog is shared, so its listener must follow the item now shown.
	    				PayFlow.this.tipsDialog.listener = new TipsDialogListener() {
							// Confirming pays the kudian captured by this listener; cancelling
							// only closes the dialog and submits nothing.
							@Override
							public final void onConfirm() {
								PayFlow.this.payKudian(kudian);
							}

							@Override
							public final void onCancel() {
								PayFlow.this.tipsDialog.cancel();
							}
						};
	    				
	    				// The message is replaced on every show, so a reused dialog does not keep
	    				// the previous text.
	    				PayFlow.this.tipsDialog.setMessage(tips);
	    				PayFlow.this.tipsDialog.show();
					} else {
						// Kudian at or below the total goes straight to payKudian with no dialog.
						payKudian(kudian);
					}
				}
				
				// Writes the kudian id into the shared balance and sets the amount to pay before
				// the channel check, so both stay set even when canPay refuses and only a toast
				// appears.
				@Override
				public final void onKudianCharged(ExtraPayInfo kudian, long amount) {
					PayFlow.this.getBalance().setItemId(kudian.id);
					PayFlow.this.context.details.payAmount = amount;
					
					ChannelDispatcher dispatcher = PayFlow.this.context.dispatcher;
					// The task takes details, channel, time info, balance and dispatcher from the
					// context, and is prepared before it is submitted.
					if (ChannelDispatcher.canPay(PayFlow.this.context.details, PayFlow.this.context.channelConfig.channelInfo, PayFlow.this.activityContext)) {
						KudianTask channelTask = new KudianTask(PayFlow.this.context);
						channelTask.activityContext = PayFlow.this.activityContext;
						channelTask.details = PayFlow.this.context.details;
						channelTask.setChannel(PayFlow.this.context.channelConfig.channelInfo);
						channelTask.timeInfo = PayFlow.this.context.timeInfo;
						channelTask.balance = PayFlow.this.context.balance;
						channelTask.dispatcher = dispatcher;
						channelTask.prepare();
						dispatcher.submit(channelTask);
					} else {
						ToastUtil.show(PayFlow.this.activityContext.activity, "bdp_paycenter_tips_un_order");
					}
				}

				// Follows the same decision as onKudianChosen, but stores the item in pendingItem
				// and uses the voucherChangeToBalance flag and the voucher string resources.
				@Override
				public final void onItemChosen(PayItem item) {
					long total = PayFlow.this.context.details.amount;
					long itemAmount = MoneyFormat.toLong(item.amount);
					
					if (itemAmount > total) {
						PayFlow.this.pendingItem = item;
	    				Context context = PayFlow.this.context.host.context;
	    				long diff = itemAmount - total;
	    				String tips = null;
	    				
	    				if (PayFlow.this.pendingItem.kind == PayItem.Kind.BALANCE_CHANGE) {
	    					if (PayFlow.this.context.payInfo.voucherChangeToBalance) {
	    						if (diff == 0) {
	    							payItem(PayFlow.this.pendingItem);
	    							return;
	    						}
	    						tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_voucher_pay_tips", "string"),
		    								Double.valueOf(PayFlow.this.pendingItem.amount), MoneyFormat.toText(diff));
	    					} 
	    					else {
	    						if (diff == 0) {
									payItem(PayFlow.this.pendingItem);
									return;
								}
	    						
	    						// Same rounding as the kudian branch: item 1250 against total 1010
	    						// gives floorDiff 200 and roundUp 1100.
	    						long floorDiff = floorDifference(itemAmount, total);
	    						long roundUp = roundUpToHundred(total);
	    						
	    						if (floorDiff == 0) {
		    						tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_voucher_pay_tips_1", "string"),
		    										MoneyFormat.toText(roundUp));
		    					} else {
		    						tips = context.getResources().getString(
		    								ResourceHelper.getIdentifier(context, "bdp_paycenter_balance_voucher_pay_tips", "string"),
		    										MoneyFormat.toText(roundUp), MoneyFormat.toText(floorDiff));
		    					}
	    					}
	    				} else {
	    					if (diff == 0) {
								payItem(PayFlow.this.pendingItem);
								return;
							}
	    					
	    					tips = context.getResources().getString(
	    							ResourceHelper.getIdentifier(context, "bdp_paycenter_voucher_pay_tips", "string"),
	    									Double.valueOf(PayFlow.this.pendingItem.amount));
	    				}
	    				
	    				if (PayFlow.this.tipsDialog == null) {
	    					PayFlow.this.tipsDialog = new TipsDialog(context);
	    					String title = context.getResources().getString(
	    							ResourceHelper.getIdentifier(context, "bdp_tips", "string"));
	    				}
	    				
	    				// The dialog is shared, so its listener must follow the item now shown.
	    				PayFlow.this.tipsDialog.listener = new TipsDialogListener() {
							@Override
							public final void onConfirm() {
								// Pays pendingItem as it stands at click time, not necessarily the
								// item passed to this call.
								PayFlow.this.payItem(PayFlow.this.pendingItem);
							}

							@Override
							public final void onCancel() {
								PayFlow.this.tipsDialog.cancel();
							}
						};
	    				
	    				PayFlow.this.tipsDialog.setMessage(tips);
	    				PayFlow.this.tipsDialog.show();
					} else {
						payItem(item);
					}
				}

				// Works like onKudianCharged but takes the id from a PayItem; it also submits a
				// KudianTask.
				@Override
				public final void onItemCharged(PayItem item, long amount) {
					PayFlow.this.getBalance().setItemId(item.id);
					PayFlow.this.context.details.payAmount = amount;
					
					ChannelDispatcher dispatcher = PayFlow.this.context.dispatcher;
					if (ChannelDispatcher.canPay(PayFlow.this.context.details, PayFlow.this.context.channelConfig.channelInfo, PayFlow.this.activityContext)) {
						KudianTask channelTask = new KudianTask(PayFlow.this.context);
						channelTask.activityContext = PayFlow.this.activityContext;
						channelTask.details = PayFlow.this.context.details;
						channelTask.setChannel(PayFlow.this.context.channelConfig.channelInfo);
						channelTask.timeInfo = PayFlow.this.context.timeInfo;
						channelTask.balance = PayFlow.this.context.balance;
						channelTask.dispatcher = dispatcher;
						channelTask.prepare();
						dispatcher.submit(channelTask);
					} else {
						ToastUtil.show(PayFlow.this.activityContext.activity, "bdp_paycenter_tips_un_order");
					}
				}

				// Pays the whole order amount through the configured channel with a
				// BalanceVoucherTask, and writes no item id to the balance.
				@Override
				public final void onNoOrder() {
					PayFlow.this.context.details.payAmount = PayFlow.this.context.details.amount;
					
					ChannelDispatcher dispatcher = PayFlow.this.context.dispatcher;
					if (ChannelDispatcher.canPay(PayFlow.this.context.details, PayFlow.this.context.channelConfig.channelInfo, PayFlow.this.activityContext)) {
						BalanceVoucherTask channelTask = new BalanceVoucherTask(PayFlow.this.context);
						channelTask.activityContext = PayFlow.this.activityContext;
						channelTask.details = PayFlow.this.context.details;
						channelTask.setChannel(PayFlow.this.context.channelConfig.channelInfo);
						channelTask.timeInfo = PayFlow.this.context.timeInfo;
						channelTask.balance = PayFlow.this.context.balance;
						channelTask.dispatcher = dispatcher;
						channelTask.prepare();
						dispatcher.submit(channelTask);
					} else {
						ToastUtil.show(PayFlow.this.activityContext.activity, "bdp_paycenter_tips_un_order");
					}
				}

			};
		}
		
		return this.listener;
	}
	
	/**
	 * Writes the item id to the shared balance, sets payAmount to the full order amount, and
	 * submits an OrderTask built with 0 and no channel. Unlike the charge callbacks, it runs no
	 * canPay check.
	 */
	final void payItem(PayItem item) {
		getBalance().setItemId(item.id);
		this.context.details.payAmount = this.context.details.amount;
		
		ChannelDispatcher dispatcher = this.context.dispatcher;
		OrderTask orderTask = new OrderTask(this.context, 0);
		orderTask.activityContext = this.activityContext;
		orderTask.details = this.context.details;
		orderTask.setChannel(null);
		orderTask.timeInfo = this.context.timeInfo;
		orderTask.balance = this.context.balance;
		orderTask.dispatcher = dispatcher;
		orderTask.prepare();
		dispatcher.submit(orderTask);
	}
	
	final void payKudian(ExtraPayInfo kudian) {
		getBalance().setItemId(kudian.id);
		this.context.details.payAmount = this.context.details.amount;
		
		ChannelDispatcher dispatcher = this.context.dispatcher;
		// Records a pay_kudian statistics event before building its OrderTask, which is created
		// with 1 where payItem passes 0.
		StatHelper.get(this.activityContext.activity).onEvent("pay_kudian");
		
		OrderTask orderTask = new OrderTask(this.context, 1);
		orderTask.activityContext = this.activityContext;
		orderTask.details = this.context.details;
		orderTask.setChannel(null);
		orderTask.timeInfo = this.context.timeInfo;
		orderTask.balance = this.context.balance;
		orderTask.dispatcher = dispatcher;
		orderTask.prepare();
		dispatcher.submit(orderTask);
	}
	
	/**
	 * Creates the PayBalance in the context on first use, so every caller writes into the same
	 * instance that the tasks later receive through context.balance.
	 */
	public final PayBalance getBalance() {
		if (this.context.balance == null)
			this.context.balance = new PayBalance();
		
		return this.context.balance;
	}
	
	/**
	 * Chosen methods decide whether to confirm before ordering, Charged methods pay a given amount
	 * through the channel, and onNoOrder pays the whole order through the channel.
	 */
	public static interface PayFlowListener {
		public void onKudianChosen(ExtraPayInfo kudian);
		public void onKudianCharged(ExtraPayInfo kudian, long amount);
		
		public void onItemChosen(PayItem item);
		public void onItemCharged(PayItem item, long amount);
		
		public void onNoOrder();
	}
}
