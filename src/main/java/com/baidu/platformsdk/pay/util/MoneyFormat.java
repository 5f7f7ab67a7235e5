package com.baidu.platformsdk.pay.util;

import com.baidu.platformsdk.pay.center.PayContext;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Amounts: doubles in yuan (items, balance) and longs in cents (order, record).
 */
public class MoneyFormat {

    /** Cents as yuan with two decimals, e.g. 1250 gives "12.50". */
    public static String format(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static long toLong(double yuan) {
        // Rounds rather than truncates: 19.99 * 100 is 1998.9999…, which gives 1999, not 1998.
        return Math.round(yuan * 100);
    }

    /** Cents as a plain number of yuan in the default locale, as NumberFormat.getInstance() parses it. */
    public static String toText(long cents) {
        // Depends on the locale and groups digits, e.g. 1250 may show as 12.5 or 12,5.
        return NumberFormat.getInstance().format(cents / 100.0);
    }

    public static long balanceOf(PayContext.PayInfo payInfo) {
        // Balance in yuan as cents, e.g. 3.5 gives 350.
        return toLong(payInfo.balance);
    }
}
