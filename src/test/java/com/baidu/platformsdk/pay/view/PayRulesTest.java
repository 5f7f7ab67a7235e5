/*
 * Checks the pay rules without a page: the status and amount PayRecord derives from its mode, base
 * amount and selected item. It also checks PayFlow's rounding and item list, and MoneyFormat's
 * cent-yuan conversion.
 */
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
        // Record amounts are in cents (1000 is 10 yuan), while PayItem.amount is in yuan.
        PayRecord record = new PayRecord();
        record.totalAmount = 1000;
        assertEquals(0, record.getStatus());
        record.mode = 1;
        record.baseAmount = 1200;
        assertEquals(1, record.getStatus());
        assertEquals(1000, record.getPayAmount());
        // A base of 600 below the total of 1000 gives status 2, an increment of 1000 - 600 = 400,
        // and 600 paid.
        record.baseAmount = 600;
        assertEquals(2, record.getStatus());
        assertEquals(400, record.getIncrement());
        assertEquals(600, record.getPayAmount());
        PayItem voucher = new PayItem();
        voucher.amount = 3.5;
        record.setSelectedItem(voucher);
        // Under mode 2, a 3.5-yuan voucher leaves 1000 - 350 = 650 uncovered (status 4). A 12-yuan
        // voucher covers the order (status 3).
        record.mode = 2;
        assertEquals(4, record.getStatus());
        assertEquals(650, record.getItemDiff());
        assertEquals(0, record.getPayAmount());
        voucher.amount = 12;
        record.setSelectedItem(voucher);
        assertEquals(3, record.getStatus());
        record.mode = 4;
        assertEquals(6, record.getStatus());
        record.mode = 5;
        assertEquals(8, record.getStatus());
        assertEquals(1000, record.getPayAmount());
        // Unknown modes, here 100 and 9, both give status 100.
        record.mode = 100;
        assertEquals(100, record.getStatus());
        record.mode = 9;
        assertEquals(100, record.getStatus());
        record.baseAmount = 0;
        record.mode = 1;
        assertEquals(0, record.getPayAmount());
    }

    @Test
    public void flowRoundsToWholeYuanAndPutsTheBalanceFirst() {
        // 1250 rounds up to 1300 and a whole 1200 stays. The difference 1250 - 1000 = 250 floors
        // to 200.
        assertEquals(1300, PayFlow.roundUpToHundred(1250));
        assertEquals(1200, PayFlow.roundUpToHundred(1200));
        assertEquals(200, PayFlow.floorDifference(1250, 1000));
        Locale locale = Locale.getDefault();
        // Runs the flow under a default locale with a decimal comma, and the balance must still
        // arrive as 1234.5. The finally block restores the JVM-wide default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            PayContext payContext = new PayContext();
            payContext.payInfo = new PayContext.PayInfo();
            payContext.payInfo.balance = 1234.5;
            payContext.payInfo.vouchers.add(new PayItem());
            payContext.details.amount = 1000;
            PayRecord record = new PayFlow(payContext, null).payRecord;
            assertTrue(record.hasItems && record.balanceItemAdded);
            assertEquals(100, record.getStatus());
            // The balance is inserted at index 0 of the context's own voucher list, so one voucher
            // plus the balance makes two items.
            assertSame(payContext.payInfo.vouchers, record.items);
            assertEquals(2, record.items.size());
            assertEquals(PayItem.Kind.BALANCE, record.items.get(0).kind);
            assertEquals(1234.5, record.items.get(0).amount, 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moneyFormatShowsYuanWithTwoDecimals() {
        assertEquals("0.00", MoneyFormat.format(0));
        assertEquals("0.05", MoneyFormat.format(5));
        assertEquals("12.50", MoneyFormat.format(1250));
        // 0.29 yuan must give 29 cents, although 0.29 * 100 is just under 29 in double arithmetic.
        assertEquals(29, MoneyFormat.toLong(0.29));
    }
}
