package com.baidu.platformsdk.pay.util;

/**
 * The voucher or kudian item an order is paid with; null when none.
 */
public class PayBalance {
    /**
     * Sent as the order's itemId; null leaves the key out.
     */
    public String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
