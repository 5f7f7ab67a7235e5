package com.baidu.platformsdk.pay.model;

/**
 * A kudian item of the user; amount is in yuan.
 */
public class ExtraPayInfo {
    public String id;
    /**
     * Yuan; MoneyFormat.toLong turns 12.5 into 1250 cents.
     */
    public double amount;
    public Kind kind;

    public enum Kind {
        /** A kudian whose excess over the order is changed to balance. */
        BALANCE_CHANGE
    }
}
