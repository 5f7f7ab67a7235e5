/*
 * Holds the amounts and choices of one payment and turns them into a status code and an amount to
 * pay. getStatus maps the mode, together with the differences from getIncrement, getItemDiff and
 * getLastDiff, to a code kept in the static lastStatus. getPayAmount then picks the total, the
 * base amount, a difference or zero from that code.
 */
package com.baidu.platformsdk.pay.view;

import com.baidu.platformsdk.pay.model.ExtraPayInfo;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.util.MoneyFormat;

import java.util.ArrayList;
import java.util.List;

public final class PayRecord {
	public boolean allowVoucher;
	public boolean balanceItemAdded;
	public long baseAmount;
	public boolean hasItems;
	public boolean hasPromo;
	public List<PayItem> items;
	public List<ExtraPayInfo> kudianItems;
	public int mode;
	public PayItem selectedItem;
	public ExtraPayInfo selectedKudian;
	
	public long totalAmount;
	public long itemAmount;
	private long lastAmount;
	
	/**
	 * Static, so every PayRecord shares it, and a mode that getStatus does not recognise returns
	 * whatever status any record set last.
	 */
	public static int lastStatus;
	
	public PayRecord() {
		mode = 0;
		items = new ArrayList<PayItem>();
		balanceItemAdded = false;
		hasItems = false;
	}

	/**
	 * A null item clears the selection but leaves itemAmount at its previous value.
	 */
	public final void setSelectedItem(PayItem item) {
		this.selectedItem = item;
		if (item != null)
			this.itemAmount = MoneyFormat.toLong(item.amount);
	}
	
	public final boolean hasBaseAmount() {
		return (this.baseAmount > 0L);
	}
	
	/**
	 * A zero base or zero total returns 0 before getStatus runs, so lastStatus is not updated in
	 * that case. For example, mode 1 with base 500 and total 800 gives status 2 and returns 500.
	 */
	public final long getPayAmount() {
		if (this.baseAmount == 0L || this.totalAmount == 0L)
			return 0L;
		
		switch (getStatus()) {
		case 0:
			return 0L;
			
		case 1:
			return this.totalAmount;
			
		case 2:
			return this.baseAmount;
			
		case 3:
			return 0L;
			
		case 4:
			return 0L;
			
		case 5:
			return (this.totalAmount - this.itemAmount);
			
		case 6:
			return 0;
			
		case 7:
			return 0L;
			
		case 8:
			return (this.totalAmount - this.lastAmount);
		}
		
		return 0L;
	}
	
	public final long getIncrement() {
		return (this.totalAmount > this.baseAmount) ? (this.totalAmount - this.baseAmount) : 0L;
	}
	
	/**
	 * Returns 0 when no item amount is known or the item covers the total; total 800 with item 300
	 * gives 500.
	 */
	public final long getItemDiff() {
		if (this.itemAmount == 0 || this.totalAmount == 0L)
			return 0;
		
		return (this.totalAmount > this.itemAmount) ? (this.totalAmount - this.itemAmount) : 0;
	}
	
	public final long getLastDiff() {
		if (this.lastAmount == 0L || this.totalAmount == 0L)
			return 0L;
		
		return (this.totalAmount > this.lastAmount) ? (this.totalAmount - this.lastAmount) : 0L;
	}
	
	// Maps the current mode to a status code; unknown modes keep the previous status.
	public final int getStatus() {
		switch (this.mode) {
		case 0:
			lastStatus = 0;
			break;
			
		// Mode 1 gives 2 when the total exceeds the base and 1 otherwise; mode 2 gives 4 or 3 the
		// same way against itemAmount, and mode 4 gives 7 or 6 against lastAmount.
		case 1:
			if (getIncrement() > 0)
				lastStatus = 2;
			else
				lastStatus = 1;
			break;
			
		case 2:
			if (getItemDiff() > 0L)
				lastStatus = 4;
			else
				lastStatus = 3;
			break;
			
		case 3:
			lastStatus = 5;
			break;
			
		case 4:
			if (getLastDiff() > 0L)
				lastStatus = 7;
			else
				lastStatus = 6;
			break;
			
		case 5:
			lastStatus = 8;
			break;
			
		case 100:
			lastStatus = 100;
			break;
		}
		
		return lastStatus;
	}
}
