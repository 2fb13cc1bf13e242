/*
 * Runs the manage menu's settlement, sign-out and version jobs, and the upload service, against a
 * local AcquirerHost opened per test with three waybills. saleLeftUnconfirmed makes a sale whose
 * confirmation the host leaves unanswered; the settlement and upload tests then expect it to be
 * sent again. choose builds a fresh menu and clicks one grid cell. The database is read only after
 * background work ends, because its helper closes it after each use.
 */
package com.cydezo.pos.view.aty.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Sales;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.aty.MainAty;
import com.cydezo.pos.view.aty.SaleAty;
import com.cydezo.pos.view.aty.SaleCancelAty;
import com.cydezo.pos.view.aty.SaleCancelInfoAty;
import com.cydezo.pos.view.model.BackResult;
import com.cydezo.pos.view.service.UploadService;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.google.gson.Gson;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TranslogPPDBopr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

/** The manage menu's jobs, and the upload service, on transactions made through the sale job. */
@RunWith(RobolectricTestRunner.class)
public class ManageMenuAtyTest {

    private AcquirerHost host;

    @Before
    public void start() throws Exception {
        host = Sales.open("WB301", "WB302", "WB303");
    }

    @After
    public void stop() throws Exception {
        UROPElibJni.removeCard();
        host.close();
    }

    /** A sale whose payment confirmation gets no answer: signed, but left to confirm (status 10). */
    private void saleLeftUnconfirmed(String waybill) throws Exception {
        host.loseNextAnswer("0320/290000");
        SaleAty sale = Sales.pay(UROPElibJni.MAG, waybill, "123456");
        // The sale screen starts the signature screen for a result; that intent is taken so
        // Sales.sign can produce the signed answer fed back through receiveResult.
        Screens.await(() -> shadowOf(sale).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(sale).getNextStartedActivityForResult().intent;
        shadowOf(sale).receiveResult(request, android.app.Activity.RESULT_OK, Sales.sign(request).getResultIntent());
        Screens.await(() -> Screens.popupMessage().startsWith("通讯失败"));
        Screens.clickInPopup(R.id.confirm);
        Screens.clickInPopup(R.id.confirm); // the merchant's copy
        // The sale still finishes with status 1 once both copies print, while its log row stays at
        // 10.
        assertEquals("1", Sales.finished(sale).getStringExtra("status"));
        assertEquals("10", DHPOSUtil.getByOrderNo(App.app, waybill).get(0).getTransStatus());
    }

    private ManageMenuAty choose(int item) {
        ManageMenuAty menu = Robolectric.buildActivity(ManageMenuAty.class).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gv_main_menu);
        // getChildAt counts visible cells, so using the position as the child index holds only
        // while the grid is unscrolled, as on this fresh menu.
        grid.performItemClick(grid.getChildAt(item), item, 0);
        return menu;
    }

    @Test
    public void settlementSendsWhatIsPendingAndClosesTheBatch() throws Exception {
        BackResult sold = new Gson().fromJson(Sales.signAndConfirm(Sales.pay(UROPElibJni.MAG, "WB301", "123456"))
                .getStringExtra("RESULT"), BackResult.class);
        SaleCancelInfoAty info = Robolectric.buildActivity(SaleCancelInfoAty.class,
                new Intent(App.app, SaleCancelInfoAty.class).putExtra("tranceNo", sold.traceNo)).setup().get();
        SaleCancelAty cancel = Sales.cancel(info, "123456");
        Screens.clickInPopup(R.id.confirm);
        Sales.finished(cancel);
        saleLeftUnconfirmed("WB302");

        choose(1);
        Screens.await(() -> "结算成功".equals(Screens.lastMessage()));
        assertEquals(3, host.lastBatchCount());
        // Settlement leaves the host's third journal entry confirmed, so what was pending went out
        // before the batch closed.
        assertTrue(host.journal().get(2).confirmed);
        assertEquals(0, TranslogPPDBopr.selectCount(App.app));
        // Closing the batch empties the local log and restarts the trace number at 000001.
        assertEquals("000001", ParamsSettingConfig.getiNowTraceNo(App.app));
    }

    @Test
    public void aBatchEndWithoutAnswerKeepsTheLog() throws Exception {
        Sales.signAndConfirm(Sales.pay(UROPElibJni.MAG, "WB301", "123456"));
        int rows = TranslogPPDBopr.selectCount(App.app);
        // With the answer to the next 0320 request withheld, settlement fails; the popup is
        // dismissed before the failure message is checked, and the log keeps its rows.
        host.loseNextAnswer("0320");
        choose(1);
        Screens.await(() -> Screens.popupMessage().length() > 0);
        Screens.clickInPopup(R.id.confirm);
        assertEquals("结算失败", Screens.lastMessage());
        assertEquals(rows, TranslogPPDBopr.selectCount(App.app));
    }

    @Test
    public void theUploadServiceSendsAPendingConfirmation() throws Exception {
        saleLeftUnconfirmed("WB303");
        // Counted before the service starts, so the wait can tell a newly sent confirmation from
        // the one whose answer was lost.
        int sent = confirmations();
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // the app's database helper closes the database after each query, so it is read only once the service's task is done
        Screens.await(() -> confirmations() > sent
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Once the resent confirmation is answered, the log row moves from 10 to 11.
        assertEquals("11", DHPOSUtil.getByOrderNo(App.app, "WB303").get(0).getTransStatus());
    }

    private int confirmations() {
        int count = 0;
        for (String request : host.received()) {
            // Counts every request matching the confirmation pattern that saleLeftUnconfirmed's
            // lost answer uses, the unanswered one included.
            count += request.startsWith("0320/290000") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void signOutReturnsToLoginAndVersionInfoShowsTheTerminal() {
        ManageMenuAty menu = choose(0);
        assertEquals(MainAty.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Signing out starts the login screen and finishes the menu.
        assertTrue(menu.isFinishing());

        VersionInfoAty version = Robolectric.buildActivity(VersionInfoAty.class,
                shadowOf(choose(3)).getNextStartedActivity()).setup().get();
        // The version screen's two text fields are joined with a space for one comparison.
        assertEquals("NORVEX-i9000S 311001", Screens.text(version, R.id.tv1) + " " + Screens.text(version, R.id.tv2));
    }
}
