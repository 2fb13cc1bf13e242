package com.cydezo.pos.view.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Sales;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.model.TranslogModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaleAtyTest {

    private AcquirerHost host;

    @Before
    public void start() throws Exception {
        // each test pays its own waybill: the database stays for the class
        host = Sales.open("WB001", "WB002", "WB003", "WB004");
    }

    @After
    public void stop() throws Exception {
        UROPElibJni.removeCard();
        host.close();
    }

    @Test
    public void magneticSaleEndsApprovedWithARowAndAReceipt() throws Exception {
        Intent result = Sales.signAndConfirm(Sales.pay(UROPElibJni.MAG, "WB001", "123456"));
        assertEquals("-1", result.getStringExtra("status"));
        // The sale's amount is a 12-digit field in cents, so 12.50 is 000000001250.
        assertTrue(result.getStringExtra("RESULT"), result.getStringExtra("RESULT").contains("\"amount\":\"000000001250\""));
        // The balance was 100000 before the sale, less 1250.
        assertEquals(98750, host.balance(Sales.PAN));

        List<TranslogModel> rows = DHPOSUtil.getByOrderNo(App.app, "WB001");
        assertEquals("11", rows.get(0).getTransStatus());
        // The printer writes its pages as text files under the directory this property names.
        File page = new File(System.getProperty("urovo.printer.dir"), "page-2.txt");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("12.50"));
    }

    @Test
    public void chipSaleIsCompletedByTheIssuerAndReportsItsScript() throws Exception {
        Intent result = Sales.signAndConfirm(Sales.pay(UROPElibJni.IC, "WB002", "123456"));
        assertEquals("-1", result.getStringExtra("status"));
        assertTrue(host.received().toString(), host.received().contains("0620/190000/951"));
        assertEquals("11", DHPOSUtil.getByOrderNo(App.app, "WB002").get(0).getTransStatus());
    }

    @Test
    public void aDeclinedSaleAndAnUnknownWaybillEndWithTheirMessages() throws Exception {
        // A PIN other than 123456 is declined. The popup must be dismissed before the screen
        // finishes.
        SaleAty declined = Sales.pay(UROPElibJni.MAG, "WB003", "654321");
        Screens.await(() -> "密码错误".equals(Screens.popupMessage()));
        Screens.clickInPopup(R.id.confirm);
        assertTrue(Sales.finished(declined).getStringExtra("RESULT").contains("密码错误!请退出重试!"));
        // A declined sale leaves the balance untouched.
        assertEquals(100000, host.balance(Sales.PAN));

        // WB404 is not among the waybills the host was opened with.
        SaleAty unknown = Sales.start("WB404");
        Screens.await(() -> "没有原始交易,请联系发卡方".equals(Screens.popupMessage()));
        Screens.clickInPopup(R.id.confirm);
        assertTrue(Sales.finished(unknown).getStringExtra("RESULT").contains("运单查询失败!"));
    }

    @Test
    public void aSaleThatGetsNoAnswerIsReversedBeforeTheNextOne() throws Exception {
        // The host takes the WB004 sale, but its answer never reaches the terminal.
        host.loseNextAnswer("0200/190000");
        host.addWaybill("WB005", "3.00", "李四", "13900000000");
        Sales.pay(UROPElibJni.MAG, "WB004", "123456");
        Screens.await(() -> Screens.popupMessage().startsWith("通讯失败"));
        // The money is already taken at the host, though the terminal saw no answer.
        assertEquals(98750, host.balance(Sales.PAN));

        Sales.pay(UROPElibJni.MAG, "WB005", "123456");
        // 99700 = 100000 - 300, so WB004's 1250 has come back through the reversal and only
        // WB005's 3.00 is taken.
        Screens.await(() -> host.received().contains("0200/190000/000") && host.balance(Sales.PAN) == 99700);
        List<String> received = host.received();
        // WB004's sale request has the same text, so lastIndexOf is needed to pick WB005's
        // request, which must come after the reversal.
        assertTrue(received.toString(), received.indexOf("0400/190000/000") < received.lastIndexOf("0200/190000/000"));
    }
}
