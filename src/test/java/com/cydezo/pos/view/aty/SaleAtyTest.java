package com.cydezo.pos.view.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaleAtyTest {

    private static final String PAN = "6222021234567890128";
    private static final String TRACK2 = PAN + "=3012220123456789";
    private static final String TRACK3 = "99" + PAN + "=1561560000000000001003000000";

    private AcquirerHost host;
    private File printed;

    @Before
    public void start() throws Exception {
        Screens.onTerminal();
        printed = Files.createTempDirectory("receipts").toFile();
        System.setProperty("urovo.printer.dir", printed.getPath());
        Robolectric.buildActivity(MainAty.class).setup();
        host = Bank.host();
        host.addAccount(PAN, "123456", 100000);
        for (String waybill : new String[]{"WB001", "WB002", "WB003", "WB004"}) {
            // each test pays its own: the database stays for the class
            host.addWaybill(waybill, "12.50", "张三", "13800000000");
        }
    }

    @After
    public void stop() throws Exception {
        UROPElibJni.removeCard();
        host.close();
    }

    /** The calling app's Intent, up to the card read and the waybill's amount on screen. */
    private SaleAty startSale(String waybill) throws Exception {
        Intent intent = new Intent(App.app, SaleAty.class)
                .putExtra("employeeNum", "E001").putExtra("waybillNum", waybill).putExtra("businessNo", "1");
        return Robolectric.buildActivity(SaleAty.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs on the pad and submits, as the cardholder does; returns the screen's result. */
    private static ShadowActivity sign(Intent request) throws Exception {
        SignatureAty signature = Robolectric.buildActivity(SignatureAty.class, request).setup().get();
        View pad = signature.findViewById(R.id.signaturePad1);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        signature.findViewById(R.id.btn_submit).performClick();
        Screens.await(signature::isFinishing);
        return shadowOf(signature);
    }

    /** Card in, the calling app's Intent, the waybill's amount shown, the PIN, then submit. */
    private SaleAty pay(int reader, String waybill, String pin) throws Exception {
        UROPElibJni.insertCard(reader, null, TRACK2, reader == UROPElibJni.MAG ? TRACK3 : null, 0);
        SaleAty sale = startSale(waybill);
        Screens.await(() -> PAN.equals(text(sale, R.id.ctxt_card)));
        Screens.type(sale, R.id.pwdView_sale, pin);
        sale.findViewById(R.id.btn_submit).performClick();
        return sale;
    }

    /** After an approved sale: the signature, the payment confirmation, both copies printed, the result to the caller. */
    private Intent signAndConfirm(SaleAty sale) throws Exception {
        Screens.await(() -> shadowOf(sale).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(sale).getNextStartedActivityForResult().intent;
        ShadowActivity signed = sign(request);
        assertEquals(Activity.RESULT_OK, signed.getResultCode());
        shadowOf(sale).receiveResult(request, signed.getResultCode(), signed.getResultIntent());
        Screens.clickInPopup(R.id.confirm); // the merchant's copy too
        return finished(sale);
    }

    private static Intent finished(SaleAty sale) throws Exception {
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return sale.isFinishing();
        });
        return shadowOf(sale).getResultIntent();
    }

    @Test
    public void magneticSaleEndsApprovedWithARowAndAReceipt() throws Exception {
        Intent result = signAndConfirm(pay(UROPElibJni.MAG, "WB001", "123456"));
        assertEquals("-1", result.getStringExtra("status"));
        assertTrue(result.getStringExtra("RESULT"), result.getStringExtra("RESULT").contains("\"amount\":\"000000001250\""));
        assertEquals(98750, host.balance(PAN));

        List<TranslogModel> rows = DHPOSUtil.getByOrderNo(App.app, "WB001");
        assertEquals("11", rows.get(0).getTransStatus());
        File page = new File(printed, "page-2.txt");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("12.50"));
    }

    @Test
    public void chipSaleIsCompletedByTheIssuerAndReportsItsScript() throws Exception {
        Intent result = signAndConfirm(pay(UROPElibJni.IC, "WB002", "123456"));
        assertEquals("-1", result.getStringExtra("status"));
        assertTrue(host.received().toString(), host.received().contains("0620/190000/951"));
        assertEquals("11", DHPOSUtil.getByOrderNo(App.app, "WB002").get(0).getTransStatus());
    }

    @Test
    public void aDeclinedSaleAndAnUnknownWaybillEndWithTheirMessages() throws Exception {
        SaleAty declined = pay(UROPElibJni.MAG, "WB003", "654321");
        Screens.await(() -> "密码错误".equals(Screens.popupMessage()));
        Screens.clickInPopup(R.id.confirm);
        assertTrue(finished(declined).getStringExtra("RESULT").contains("密码错误!请退出重试!"));
        assertEquals(100000, host.balance(PAN));

        SaleAty unknown = startSale("WB404");
        Screens.await(() -> "没有原始交易,请联系发卡方".equals(Screens.popupMessage()));
        Screens.clickInPopup(R.id.confirm);
        assertTrue(finished(unknown).getStringExtra("RESULT").contains("运单查询失败!"));
    }

    @Test
    public void aSaleThatGetsNoAnswerIsReversedBeforeTheNextOne() throws Exception {
        host.loseNextAnswer("0200/190000");
        host.addWaybill("WB005", "3.00", "李四", "13900000000");
        pay(UROPElibJni.MAG, "WB004", "123456");
        Screens.await(() -> Screens.popupMessage().startsWith("通讯失败"));
        assertEquals(98750, host.balance(PAN));

        pay(UROPElibJni.MAG, "WB005", "123456");
        Screens.await(() -> host.received().contains("0200/190000/000") && host.balance(PAN) == 99700);
        List<String> received = host.received();
        assertTrue(received.toString(), received.indexOf("0400/190000/000") < received.lastIndexOf("0200/190000/000"));
    }
}
