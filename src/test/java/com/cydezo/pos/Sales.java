package com.cydezo.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.aty.SaleAty;
import com.cydezo.pos.view.aty.SaleCancelAty;
import com.cydezo.pos.view.aty.SaleCancelInfoAty;
import com.cydezo.pos.view.aty.SignatureAty;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The sale as the calling app and the cardholder go through it. */
public final class Sales {

    public static final String PAN = "6222021234567890128";
    /**
     * The card screens compare the number read from the reader with PAN, which is the track 2 data
     * before the '='.
     */
    public static final String TRACK2 = PAN + "=3012220123456789";
    /**
     * Given to the reader only on a magnetic insert; see insert.
     */
    public static final String TRACK3 = "99" + PAN + "=1561560000000000001003000000";

    private Sales() {
    }

    /**
     * The terminal started, receipts printed into a fresh folder, and the host with the card's account (PIN 123456,
     * 1000.00) and the waybills (12.50 each) that a test pays.
     */
    public static AcquirerHost open(String... waybills) throws Exception {
        Screens.onTerminal();
        // A new folder on each call, so pages printed by an earlier test are never read as this
        // one's.
        System.setProperty("urovo.printer.dir", java.nio.file.Files.createTempDirectory("receipts").toString());
        Robolectric.buildActivity(com.cydezo.pos.view.aty.MainAty.class).setup();
        AcquirerHost host = Bank.host();
        // Balances are in cents: 100000 is 1000.00, and a 12.34 sale leaves 98766.
        host.addAccount(PAN, "123456", 100000);
        for (String waybill : waybills) {
            // Every waybill costs 12.50, so paying two of them takes 2500 from the balance.
            host.addWaybill(waybill, "12.50", "张三", "13800000000");
        }
        return host;
    }

    /** The calling app's Intent. */
    public static SaleAty start(String waybill) {
        Intent intent = new Intent(App.app, SaleAty.class)
                .putExtra("employeeNum", "E001").putExtra("waybillNum", waybill).putExtra("businessNo", "1");
        return Robolectric.buildActivity(SaleAty.class, intent).setup().get();
    }

    /** Puts the card in the reader (a swipe is read once). */
    public static void insert(int reader) {
        // Track 3 goes only to the MAG reader; a chip insert gets track 2 alone.
        UROPElibJni.insertCard(reader, null, TRACK2, reader == UROPElibJni.MAG ? TRACK3 : null, 0);
    }

    /** From the sale's details to the void: submit, card in, the card read, the PIN, then submit. */
    public static SaleCancelAty cancel(SaleCancelInfoAty info, String pin) throws Exception {
        info.findViewById(R.id.btn_submit).performClick();
        // The card goes in after submit and before the void screen is built, so it is waiting in
        // the reader when SaleCancelAty starts.
        insert(UROPElibJni.MAG);
        SaleCancelAty cancel = Robolectric.buildActivity(SaleCancelAty.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        // The card is read asynchronously, so the PIN is typed only once the card number shows.
        Screens.await(() -> PAN.equals(Screens.text(cancel, R.id.ctxt_card)));
        Screens.type(cancel, R.id.pwdView_sale, pin);
        cancel.findViewById(R.id.btn_submit).performClick();
        return cancel;
    }

    /** Card in, the calling app's Intent, the card read and the waybill's amount shown, the PIN, then submit. */
    public static SaleAty pay(int reader, String waybill, String pin) throws Exception {
        // Unlike cancel, the card is in the reader before the calling app's Intent starts the
        // sale.
        insert(reader);
        SaleAty sale = start(waybill);
        Screens.await(() -> PAN.equals(Screens.text(sale, R.id.ctxt_card)));
        Screens.type(sale, R.id.pwdView_sale, pin);
        sale.findViewById(R.id.btn_submit).performClick();
        return sale;
    }

    /** After an approved sale: the signature, the payment confirmation, both copies printed, the result to the caller. */
    public static Intent signAndConfirm(SaleAty sale) throws Exception {
        // The signature screen is started only after the host answers; without this wait
        // getNextStartedActivityForResult could return null.
        Screens.await(() -> shadowOf(sale).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(sale).getNextStartedActivityForResult().intent;
        ShadowActivity signed = sign(request);
        assertEquals(Activity.RESULT_OK, signed.getResultCode());
        // Hands the signature's result back to the sale, as the framework would, so the sale can
        // go on to printing.
        shadowOf(sale).receiveResult(request, signed.getResultCode(), signed.getResultIntent());
        Screens.clickInPopup(R.id.confirm); // the merchant's copy too
        return finished(sale);
    }

    /** Signs on the pad and submits, as the cardholder does; returns the screen's result. */
    public static ShadowActivity sign(Intent request) throws Exception {
        SignatureAty signature = Robolectric.buildActivity(SignatureAty.class, request).setup().get();
        View pad = signature.findViewById(R.id.signaturePad1);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; down, move and up draw one stroke across the pad
        // before submit.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
        signature.findViewById(R.id.btn_submit).performClick();
        Screens.await(signature::isFinishing);
        return shadowOf(signature);
    }

    /** Lets the screen's delayed finish run; returns what it hands back to its caller. */
    public static Intent finished(Activity activity) throws Exception {
        Screens.await(() -> {
            // Each poll moves the main looper's clock on by a second, so a finish posted with a
            // delay comes due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return activity.isFinishing();
        });
        return shadowOf(activity).getResultIntent();
    }
}
