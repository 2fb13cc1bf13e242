/*
 * Runs a chip card sale started by a calling app through the ScreenFlow helpers, then finds that
 * sale for a cancel in two ways: from the keyboard after the manager's password, and by trace
 * number from a calling app's Intent. The SignedIn rule supplies the signed-in terminal and
 * bank.host. The sale's journal entry gives the trace number and reference number that the later
 * screens must show and carry.
 */
package com.cydezo.pos.view.activity;

import static com.cydezo.pos.Sales.PAN;
import static com.cydezo.pos.Sales.TRACK2;
import static com.cydezo.pos.view.activity.ScreenFlow.datas;
import static com.cydezo.pos.view.activity.ScreenFlow.open;
import static com.cydezo.pos.view.activity.ScreenFlow.openNext;
import static com.cydezo.pos.view.activity.ScreenFlow.pay;
import static com.cydezo.pos.view.activity.ScreenFlow.press;
import static com.cydezo.pos.view.activity.ScreenFlow.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Screens;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelScreensTest {
    @Rule
    public final ScreenFlow.SignedIn bank = new ScreenFlow.SignedIn();

    /**
     * A calling app's chip card sale, then its cancel: the manager's password and a trace number on the keyboard,
     * then the calling app's cancel by trace number, the sale to confirm and the card screen for the cancel.
     */
    @Test
    public void chipSaleIsFoundForCancelByItsTraceNumber() throws Exception {
        CardActivity card = open(CardActivity.class, new Intent("com.selderix.pos.activity.CardActivity")
                .putExtra("transType", 1).putExtra("transAmount", "5.00").putExtra("id", "WB009"));
        // The card goes into the chip reader with no track 3, unlike a swipe in Sales.insert.
        UROPElibJni.insertCard(UROPElibJni.IC, null, TRACK2, null, 0);
        SaleSureActivity sure = openNext(card, SaleSureActivity.class);
        assertEquals(2, datas(sure).getSwipedMode());
        assertEquals("WB009", datas(sure).getsWayNumber());
        pay(sure);
        // The 5.00 sale takes 500 off the 100000 balance, because amounts are kept in cents.
        assertEquals(100000 - 500, bank.host.balance(PAN));
        assertTrue(bank.host.received().toString(), bank.host.received().contains("0620/190000/951"));
        AcquirerHost.Txn sale = bank.host.journal().get(0);

        // Transaction number 6 is the same number that the cancel's card screen carries at the
        // end.
        AdminPasActivity admin = open(AdminPasActivity.class, with(6, ""));
        // Only four digits are entered, so the toast asks for a 6-digit password.
        press(admin, "1234", "确认");
        assertEquals("请输入6位密码", Screens.lastMessage());
        // "111111" is refused as a wrong password. Entering "112233" next is accepted, and
        // TranceActivity then opens.
        press(admin, "12", "111111", "确认");
        assertEquals("请输入正确密码", Screens.lastMessage());
        press(admin, "112233", "确认");

        TranceActivity trace = openNext(admin, TranceActivity.class);
        // Trace number 99 matches no sale. The popup says so, and confirming it finishes the
        // screen.
        press(trace, "99", "确认");
        assertEquals("查无此凭证号", Screens.popupMessage());
        Screens.clickInPopup(R.id.confirm);
        assertTrue(trace.isFinishing());

        trace = open(TranceActivity.class, new Intent("com.selderix.pos.activity.saleCancel.TranceActivity")
                .putExtra("transType", 1).putExtra("id", "WB009").putExtra("certNum", String.valueOf(Integer.parseInt(sale.stan))));
        SaleCancelConfirmActivity confirm = openNext(trace, SaleCancelConfirmActivity.class);
        String shown = Screens.shown(confirm);
        // The confirm screen shows the void type, the sale's reference number and the amount, each
        // on a line of its own.
        assertTrue(shown, shown.contains("消费撤销\n") && shown.contains(sale.rrn + "\n") && shown.contains("￥ 5.00\n"));
        confirm.findViewById(R.id.confirm).performClick();
        card = openNext(confirm, CardActivity.class);
        // The cancel's card screen gets transaction 6 with the original amount, the stan with its
        // zeros as the voucher number, and the waybill.
        assertEquals(6, datas(card).getiTransNo());
        assertEquals("5.00", datas(card).getAmt());
        assertEquals(sale.stan, datas(card).getPzNumber());
        assertEquals("WB009", datas(card).getsWayNumber());
    }
}
