/*
 * Drives the BankCardManager singleton under Robolectric, with a card placed in the UROPElibJni
 * reader. Card events go to a Handler on its own HandlerThread, which copies them into a blocking
 * queue; next() takes them in order, waits up to 10 seconds, and checks each message code. Each
 * test inserts a card, calls init with all readers enabled and waits for the detection event; the
 * chip and contactless tests then start a kernel trade and read the card-data event. tearDown
 * calls fini and removes the card, so the shared manager and reader start empty for the next test.
 */
package com.selderix.pos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerTest {
    private static final String PAN = "6222021234567890128";
    /**
     * Track 2 is the PAN, '=', expiry 3012, service code 220 and discretionary data; the swipe
     * test reads back exactly these parts.
     */
    private static final String TRACK2 = PAN + "=3012220123456789";
    private static final String TRACK3 = "99" + PAN + "=1561560000000000001003000000";
    /**
     * Sets reader bits 0x100, 0x200 and 0x400. Detection events carry the bit of the reader that
     * saw the card (256, 512 or 1024), and the card-data events are that value plus 2 (514, 1026).
     */
    private static final int ALL_READERS = 0x700;

    /**
     * Filled from the handler thread and drained by the test thread, so it must be thread-safe.
     */
    private final BlockingQueue<Message> events = new LinkedBlockingQueue<Message>();
    private final BankCardManager manager = BankCardManager.getInstance();
    private Handler handler;

    @Before
    public void setUp() {
        HandlerThread thread = new HandlerThread("card events");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles msg once handleMessage returns. Queuing a copy keeps its
                // what and obj intact until next() reads them.
                events.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        // Stops the singleton before the card is removed, so the next test's init starts with no
        // reader session and no card.
        manager.fini();
        UROPElibJni.removeCard();
    }

    @Test
    public void swipedCardGivesItsTracks() throws Exception {
        // Magnetic card with no track 1; the card data then reports track1 as an empty string, not
        // a missing key.
        UROPElibJni.insertCard(UROPElibJni.MAG, null, TRACK2, TRACK3, 0);
        manager.init(handler, RuntimeEnvironment.getApplication(), trans(ALL_READERS, 0));

        JSONObject card = (JSONObject) next(256).obj;
        assertEquals(PAN, card.getString("cardNo"));
        assertEquals("3012", card.getString("validTime"));
        assertEquals("220", card.getString("seviceCode"));
        assertEquals(TRACK2, card.getString("track2"));
        assertEquals(TRACK3, card.getString("track3"));
        assertEquals("", card.getString("track1"));
    }

    @Test
    public void chipCardIsReadSentOnlineAndSettledByTheIssuersAnswer() throws Exception {
        UROPElibJni.insertCard(UROPElibJni.IC, null, TRACK2, null, 0);
        manager.init(handler, RuntimeEnvironment.getApplication(), trans(ALL_READERS, 0));
        // Discards the chip detection event (0x200); the card data comes only after
        // startKernelTrade.
        next(512);

        TransInfo sale = trans(0x200, 0x10);
        // The amount is in fen. "12345" reappears in field 55 as tag 9F02 with six BCD bytes:
        // 000000012345.
        sale.setAmount("12345");
        assertTrue(manager.startKernelTrade(sale));
        JSONObject card = (JSONObject) next(514).obj;
        assertEquals(PAN, card.getString("cardNo"));
        assertEquals(TRACK2, card.getString("track2"));
        assertEquals("3012", card.getString("validTime"));
        assertEquals("50", card.getString("drivePinpad"));

        TransInfo pin = new TransInfo();
        pin.setHasPwd(true);
        // With hasPwd set, the kernel returns the online request: card sequence number "001" and
        // field 55 with amount, tag 9F27 value 80 (ARQC) and tag 9F34 CVM results.
        JSONObject online = manager.continueKernelTrade(pin);
        assertTrue(online.getBoolean("success"));
        assertEquals("001", online.getString("cardSeqNo"));
        String field55 = online.getString("field55");
        assertTrue(field55, field55.contains("9F0206000000012345"));
        assertTrue(field55, field55.contains("9F270180"));
        assertTrue(field55, field55.contains("9F3403420300"));

        TransInfo answer = new TransInfo();
        // An answer holding tag 91 with ten bytes of issuer authentication data ends the trade
        // with success "1".
        answer.setRespField55(Funs.StrToHexByte("910A11223344556677883030"));
        assertEquals("1", manager.endKernelTrade(answer).getString("success"));
        // An answer holding only tag 8A, two bytes, gives success "0".
        answer.setRespField55(Funs.StrToHexByte("8A023035"));
        assertEquals("0", manager.endKernelTrade(answer).getString("success"));

        UROPElibJni.removeCard();
        // Once the card is gone, continuing the kernel trade reports failure instead of throwing.
        assertFalse(manager.continueKernelTrade(pin).getBoolean("success"));
    }

    @Test
    public void tappedCardIsReadForAnOnlineSale() throws Exception {
        UROPElibJni.insertCard(UROPElibJni.PICC, null, TRACK2, null, 0);
        manager.init(handler, RuntimeEnvironment.getApplication(), trans(ALL_READERS, 0));
        next(1024);

        TransInfo sale = trans(0x400, 0x80);
        sale.setAmount("500");
        // Here the boolean result is ignored; the test relies on the 1026 event arriving within
        // the timeout.
        manager.startKernelTrade(sale);
        JSONObject card = (JSONObject) next(1026).obj;
        assertEquals(PAN, card.getString("cardNo"));
        assertEquals(TRACK2, card.getString("track2"));
        // Amount "500" fen appears as 9F02 000000000500 in the contactless card data.
        assertTrue(card.getString("field55").contains("9F0206000000000500"));
    }

    /**
     * Builds a TransInfo holding only a reader mask and a transaction type; init and
     * startKernelTrade read these.
     */
    private static TransInfo trans(int cardType, int transType) {
        TransInfo t = new TransInfo();
        t.setCardType(cardType);
        t.setTransType(transType);
        return t;
    }

    private Message next(int what) throws InterruptedException {
        // poll returns null after 10 seconds, which the next line turns into a failure with "no
        // card event" instead of a hang.
        Message m = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no card event", m);
        assertEquals(what, m.what);
        return m;
    }
}
