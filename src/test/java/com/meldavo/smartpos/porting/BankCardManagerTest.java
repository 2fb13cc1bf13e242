/*
 * Runs BankCardManager and PinpadManager under Robolectric against UROPElibJni, with a card
 * inserted at the start of each test and removed after it. Events from the managers arrive as
 * Messages on a handler thread, are copied into a queue, and next takes them one at a time in
 * order. The swipe test reads the tracks of a magnetic card; the chip test follows a whole trade:
 * card found, kernel started, card number reported, PIN typed on the pinpad, online data built and
 * the issuer's response processed.
 */
package com.meldavo.smartpos.porting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerTest {
    /**
     * The PIN block check xors with 0000123456789012, the twelve digits of this PAN just before
     * its last digit 8.
     */
    private static final String PAN = "6222021234567890128";
    /**
     * After the separator come 3012, reported as validTime, and 220, reported as the service code.
     */
    private static final String TRACK2 = PAN + "=3012220123456789";

    private final BlockingQueue<Message> events = new LinkedBlockingQueue<Message>();
    private final Context context = RuntimeEnvironment.getApplication();
    private Handler handler;

    @Before
    public void setUp() {
        ShadowBuild.setModel("i9000S");
        HandlerThread thread = new HandlerThread("card events");
        thread.start();
        // Message.obtain(msg) copies the message because the looper recycles the original once the
        // callback returns; without the copy the queue could hold cleared messages.
        handler = new Handler(thread.getLooper(), msg -> events.add(Message.obtain(msg)));
    }

    @After
    public void tearDown() {
        // Undoes each test's setup, so the next test starts with no reader running, no card
        // inserted and no preset PIN property.
        BankCardManager.getInstance().fini();
        UROPElibJni.removeCard();
        System.clearProperty("maxq.pin");
    }

    @Test
    public void swipedCardGivesItsTracks() throws Exception {
        // The card has no track 1, TRACK2, and a track 3 of 99 followed by the PAN, which is what
        // the track3 check reads back.
        UROPElibJni.insertCard(UROPElibJni.MAG, null, TRACK2, "99" + PAN, 0);
        TransInfo info = new TransInfo();
        info.setCardType(0x700);
        // init starts reading; the parsed tracks come back as the JSON obj of an MSG_READER_MSR
        // message.
        BankCardManager.getInstance().init(handler, context, info);

        JSONObject card = (JSONObject) next(MessageConstant.MSG_READER_MSR).obj;
        assertEquals(PAN, card.getString("cardNo"));
        assertEquals("3012", card.getString("validTime"));
        assertEquals("220", card.getString("seviceCode"));
        assertEquals("99" + PAN, card.getString("track3"));
    }

    /** The README's example: a chip card's EC load, read, PIN taken on the pad, sent online, the issuer's script run. */
    @Test
    public void chipCardIsReadThePinTakenAndTheIssuersScriptReported() throws Exception {
        // The PIN work key is loaded encrypted under TMK, with a check value made of the first 4
        // bytes of a zero block encrypted under the clear key.
        byte[] pinKey = Funs.StrToHexByte("11111111111111112222222222222222");
        byte[] pinKeyUnderTmk = PinpadManagerTest.des3(true, PinpadManagerTest.TMK, pinKey);
        byte[] checkValue = Arrays.copyOf(PinpadManagerTest.des3(true, pinKey, new byte[8]), 4);
        UROPElibJni.insertCard(UROPElibJni.IC, null, TRACK2, null, 0);
        // The property holds 123456, the six digits later found in the PIN block.
        System.setProperty("maxq.pin", "123456");

        TransInfo info = new TransInfo();
        info.setCardType(0x200);
        BankCardManager cards = BankCardManager.getInstance();
        cards.init(handler, context, info);
        cardEvent(MessageConstant.MSG_READER_IC);
        info.setTransType(132);
        info.setAmount("10000");
        // True means the trade has started; its progress then arrives as events, first the card
        // number.
        assertTrue(cards.startKernelTrade(info));
        JSONObject card = (JSONObject) cardEvent(MessageConstant.MSG_IC_GET_CARDNO_OK).obj;
        assertEquals(PAN, card.getString("cardNo"));
        assertEquals("3012", card.getString("validTime"));
        assertEquals("50", card.getString("drivePinpad"));

        PinpadManager pinpad = PinpadManager.getInstance();
        pinpad.init(handler, context);
        pinpad.updMasterKey(1, PinpadManagerTest.TMK);
        assertTrue(pinpad.updWorkKey(1, 3, pinKeyUnderTmk, checkValue));
        // The chip's card number goes into the PIN block; entry ends with an
        // MSG_PINPAD_INPUT_ENTER event whose pinBlock is hex.
        assertTrue(pinpad.startInputPwd(card.getString("cardNo"), 12, 0, 60, "0,4,5,6", ""));
        // One MSG_PINPAD_INPUT_NUMBER event is expected per digit, six for 123456.
        for (int i = 0; i < 6; i++) {
            next(MessageConstant.MSG_PINPAD_INPUT_NUMBER);
        }
        String pinBlock = ((JSONObject) next(MessageConstant.MSG_PINPAD_INPUT_ENTER).obj).getString("pinBlock");
        byte[] clear = PinpadManagerTest.des3(false, pinKey, Funs.StrToHexByte(pinBlock));
        // Decrypting and then xoring with the PAN field gives the ISO format 0 clear block: 06 for
        // six digits, 123456, then F padding.
        assertEquals("06123456FFFFFFFF", Funs.byte2hex(Funs.getxor(clear, Funs.StrToHexByte("0000123456789012"), 8)));

        // With hasPwd set, continuing the kernel leads to message 515, whose JSON holds field55
        // and the card sequence number.
        info.setHasPwd(true);
        info.setPwd("");
        cards.continueKernelTrade(info);
        JSONObject online = (JSONObject) next(515).obj;
        assertTrue(online.getString("field55"), online.getString("field55").contains("9F3403420300"));
        assertEquals("001", online.getString("cardSeqNo"));

        // The response field 55 is three TLV items joined; the 11223344 given after 9F1804 comes
        // back inside retField55 as the result of the script.
        info.setRespField55(Funs.StrToHexByte("8A0230307214" + "9F180411223344" + "860B04DA9F7906000000010000"));
        JSONObject end = cards.endKernelTrade(info);
        assertEquals("1", end.getString("success"));
        assertEquals("DF31052011223344", end.getString("retField55"));
    }

    /** The reader thread resets its step just after it reports; the caller's next call must come after that. */
    private Message cardEvent(int what) throws InterruptedException {
        Message m = next(what);
        Thread.sleep(300);
        return m;
    }

    /**
     * Takes the next event in order; a missing or different event fails with the expected code in
     * the message.
     */
    private Message next(int what) throws InterruptedException {
        Message m = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event " + what, m);
        assertEquals(what, m.what);
        return m;
    }
}
