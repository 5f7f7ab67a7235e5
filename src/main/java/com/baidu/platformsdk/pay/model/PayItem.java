package com.baidu.platformsdk.pay.model;

/**
 * A voucher of the user, or the balance item the pay flow puts first; amount is in yuan.
 */
public class PayItem {
    public String id;
    /**
     * Yuan; convert with MoneyFormat.toLong before comparing with cent amounts.
     */
    public double amount;
    public Kind kind;

    public enum Kind {
        /** The user's balance. */
        BALANCE,
        /** A voucher whose excess over the order is changed to balance. */
        BALANCE_CHANGE
    }
}
