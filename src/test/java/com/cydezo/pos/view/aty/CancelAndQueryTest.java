/*
 * Sells one waybill per test through the Sales helper against a fresh acquirer host, then works on
 * that sale. It cancels the sale, with and without an answer to the confirmation, checking the
 * host balance and the transaction log. It also queries order status by waybill and by trace
 * number, and reads the day's transaction list. The host is opened before each test and closed
 * after it, with the reader card removed first.
 */
package com.cydezo.pos.view.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Sales;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.aty.manage.TradesAty;
import com.cydezo.pos.view.model.BackResult;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.google.gson.Gson;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.model.TranslogModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Cancel, order status and the transaction list, on sales made through the sale job. */
@RunWith(RobolectricTestRunner.class)
public class CancelAndQueryTest {

    /**
     * Opened fresh for each test and closed in stop.
     */
    private AcquirerHost host;

    @Before
    public void start() throws Exception {
        // The four waybill numbers given here are the ones the tests sell, one each.
        host = Sales.open("WB101", "WB102", "WB103", "WB104");
    }

    @After
    public void stop() throws Exception {
        // Clears any card still presented, so the next test does not start with one.
        UROPElibJni.removeCard();
        host.close();
    }

    private BackResult sale(String waybill) throws Exception {
        // Pays by magnetic card with PIN 123456, then signs and confirms. The returned Intent
        // holds a BackResult as JSON under RESULT.
        Intent result = Sales.signAndConfirm(Sales.pay(UROPElibJni.MAG, waybill, "123456"));
        return new Gson().fromJson(result.getStringExtra("RESULT"), BackResult.class);
    }

    @Test
    public void aCancelUndoesTheSaleAtTheHostAndInTheLog() throws Exception {
        BackResult sold = sale("WB101");
        // The info screen takes the sale's trace number under the extra key it reads, tranceNo.
        SaleCancelInfoAty info = Robolectric.buildActivity(SaleCancelInfoAty.class,
                new Intent(App.app, SaleCancelInfoAty.class).putExtra("tranceNo", sold.traceNo)).setup().get();
        assertEquals("￥ 12.50", Screens.text(info, R.id.money));
        SaleCancelAty cancel = Sales.cancel(info, "123456");
        // This request is kept so the cancel's result can later be handed back to the info screen.
        Intent request = cancel.getIntent();
        Screens.clickInPopup(R.id.confirm); // the merchant's copy too
        Intent cancelled = Sales.finished(cancel);
        // Status -1 marks a completed cancel, and the balance returns to 100000, undoing the 12.50
        // sale.
        assertEquals("-1", cancelled.getStringExtra("status"));
        assertEquals(100000, host.balance(Sales.PAN));

        // Delivers the cancel screen's result to the info screen as its activity result. The info
        // screen then finishes with the same status.
        shadowOf(info).receiveResult(request, android.app.Activity.RESULT_OK, cancelled);
        assertEquals("-1", Sales.finished(info).getStringExtra("status"));
        String statuses = "";
        for (TranslogModel row : DHPOSUtil.getByOrderNo(App.app, "WB101")) {
            statuses += row.getTransType() + ":" + row.getTransStatus() + " ";
        }
        // The log holds exactly two rows for WB101, written as type:status each followed by a
        // space, in the order returned.
        assertEquals("1:07 6:12 ", statuses);
    }

    @Test
    public void aCancelWhoseConfirmationGetsNoAnswerPrintsButIsNotReportedDone() throws Exception {
        BackResult sold = sale("WB104");
        // The host drops its next answer to the message this key matches, so the cancel's
        // confirmation goes unanswered.
        host.loseNextAnswer("0320/290000/363");
        SaleCancelInfoAty info = Robolectric.buildActivity(SaleCancelInfoAty.class,
                new Intent(App.app, SaleCancelInfoAty.class).putExtra("tranceNo", sold.traceNo)).setup().get();
        SaleCancelAty cancel = Sales.cancel(info, "123456");
        // Waits until the popup reports a communication failure. The first confirm then closes
        // that message and the second closes the merchant copy.
        Screens.await(() -> Screens.popupMessage().startsWith("通讯失败"));
        Screens.clickInPopup(R.id.confirm);
        Screens.clickInPopup(R.id.confirm); // the merchant's copy
        // Without the answer the status is 0 rather than -1, while the host balance is back at
        // 100000.
        assertEquals("0", Sales.finished(cancel).getStringExtra("status"));
        assertEquals(100000, host.balance(Sales.PAN));
    }

    @Test
    public void theOrderStatusIsAnsweredFromTheLog() throws Exception {
        sale("WB102");
        QueryStatusAty paid = Robolectric.buildActivity(QueryStatusAty.class,
                new Intent(App.app, QueryStatusAty.class).putExtra("waybillNum", "WB102")).setup().get();
        // QueryStatusAty sets its result during setup, so the answer is there without any click.
        Intent answer = shadowOf(paid).getResultIntent();
        assertEquals("-1", answer.getStringExtra("status"));
        // The amount comes back as a string and is compared as the number 12.5 with no tolerance.
        assertEquals(12.5, Double.parseDouble(new Gson().fromJson(answer.getStringExtra("RESULT"), BackResult.class).amount), 0);

        QueryStatusAty unknown = Robolectric.buildActivity(QueryStatusAty.class,
                new Intent(App.app, QueryStatusAty.class).putExtra("waybillNum", "WB999")).setup().get();
        // An unknown waybill answers 无数据, and an unknown trace number answers 查无此凭证号, each in
        // RESULT.
        assertEquals("无数据", shadowOf(unknown).getResultIntent().getStringExtra("RESULT"));
        SaleCancelInfoAty noTrace = Robolectric.buildActivity(SaleCancelInfoAty.class,
                new Intent(App.app, SaleCancelInfoAty.class).putExtra("tranceNo", "999999")).setup().get();
        assertEquals("查无此凭证号", shadowOf(noTrace).getResultIntent().getStringExtra("RESULT"));
    }

    @Test
    public void theTransactionListShowsTodaysSales() throws Exception {
        sale("WB103");
        TradesAty trades = Robolectric.buildActivity(TradesAty.class).setup().get();
        // The list loads after the focus change and fills later, so the test waits for the adapter
        // to hold rows.
        trades.onWindowFocusChanged(true);
        ListView list = (ListView) trades.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is turned into JSON, so the check below can find the orderno field
            // whatever the item's type.
            shown += new Gson().toJson(list.getAdapter().getItem(i));
        }
        assertTrue(shown, shown.contains("\"orderno\":\"WB103\""));

        ((CompoundButton) trades.findViewById(R.id.chb_payment)).setChecked(true); // the records still to be reported
        ((RadioButton) trades.findViewById(R.id.radio2)).setChecked(true);
        // Once the records still to be reported are chosen, the list shows no rows and the 无数据
        // message appears.
        Screens.await(() -> "无数据".equals(Screens.lastMessage()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
