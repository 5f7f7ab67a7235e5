/*
 * Serializable order holder with plain accessors; cpUid, extInfo and ratio can be set but have no
 * getters here, and the price is a long count of cents.
 */
package com.baidu.platformsdk;

import java.io.Serializable;

/**
 * The game's order: its serial, goods and price in cents.
 */
public class PayOrderInfo implements Serializable {
    private String cooperatorOrderSerial;
    private String productName;
    private String cpUid;
    private String extInfo;
    private int ratio;
    /**
     * Whole cents in a long: a price of 6.50 is stored as 650, so no floating-point rounding is
     * involved.
     */
    private long totalPriceCent;

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }
}
