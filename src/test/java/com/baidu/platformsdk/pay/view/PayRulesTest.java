package com.baidu.platformsdk.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.center.PayContext;
import com.baidu.platformsdk.pay.model.PayItem;
import com.baidu.platformsdk.pay.util.MoneyFormat;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void recordStatusAndPayAmountFollowModeAndAmounts() {
        PayRecord r = new PayRecord();
        r.totalAmount = 1000;
        assertEquals(0, r.getStatus());
        r.mode = 1;
        r.baseAmount = 1200;
        assertEquals(1, r.getStatus());
        assertEquals(1000, r.getPayAmount());
        r.baseAmount = 600;
        assertEquals(2, r.getStatus());
        assertEquals(400, r.getIncrement());
        assertEquals(600, r.getPayAmount());
        PayItem voucher = new PayItem();
        voucher.amount = 3.5;
        r.setSelectedItem(voucher);
        r.mode = 2;
        assertEquals(4, r.getStatus());
        assertEquals(650, r.getItemDiff());
        assertEquals(0, r.getPayAmount());
        voucher.amount = 12;
        r.setSelectedItem(voucher);
        assertEquals(3, r.getStatus());
        r.mode = 4;
        assertEquals(6, r.getStatus());
        r.mode = 5;
        assertEquals(8, r.getStatus());
        assertEquals(1000, r.getPayAmount());
        r.mode = 100;
        assertEquals(100, r.getStatus());
        r.mode = 9;
        assertEquals(100, r.getStatus());
        r.baseAmount = 0;
        r.mode = 1;
        assertEquals(0, r.getPayAmount());
    }

    @Test
    public void flowRoundsToWholeYuanAndPutsTheBalanceFirst() {
        assertEquals(1300, PayFlow.roundUpToHundred(1250));
        assertEquals(1200, PayFlow.roundUpToHundred(1200));
        assertEquals(200, PayFlow.floorDifference(1250, 1000));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PayContext pc = new PayContext();
            pc.payInfo = new PayContext.PayInfo();
            pc.payInfo.balance = 1234.5;
            pc.payInfo.vouchers.add(new PayItem());
            pc.details.amount = 1000;
            PayRecord r = new PayFlow(pc, null).payRecord;
            assertTrue(r.hasItems && r.balanceItemAdded);
            assertEquals(100, r.getStatus());
            assertSame(pc.payInfo.vouchers, r.items);
            assertEquals(2, r.items.size());
            assertEquals(PayItem.Kind.BALANCE, r.items.get(0).kind);
            assertEquals(1234.5, r.items.get(0).amount, 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moneyFormatShowsYuanWithTwoDecimals() {
        assertEquals("0.00", MoneyFormat.format(0));
        assertEquals("0.05", MoneyFormat.format(5));
        assertEquals("12.50", MoneyFormat.format(1250));
        assertEquals(29, MoneyFormat.toLong(0.29));
    }
}
