/*
 * Loads keys through MaxqManager and checks DHFuns.PINDES and DHPOSUtil.GetMac against fixed DES
 * results.
 */
package com.selderix.pos.pinpad.manage;

import static org.junit.Assert.assertEquals;

import android.device.MaxqManager;

import com.cydezo.pos.app.App;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.selderix.pos.utils.funs.Funs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PIN block and the MAC of the bank messages, against known DES results. */
@RunWith(RobolectricTestRunner.class)
public class DHFunsTest {

    /**
     * Loads a key of the given type at the given index, with the length taken from the decoded
     * hex.
     */
    private static void load(int type, int index, String key) {
        byte[] value = Funs.StrToHexByte(key);
        new MaxqManager().loadKey(type, index, 0, value, value.length, new byte[16], new byte[1]);
    }

    @Test
    public void pinBlockIsIso0UnderThePinKey() throws Exception {
        load(2, 11, "1122334455667788AABBCCDDEEFF0011");
        // Index 11 is where load put the PIN key; 0 means success and the block is left in
        // DHFuns.pinString.
        assertEquals(0, DHFuns.PINDES("123456", "6222021234567890128", App.app, 11));
        // 06123456FFFFFFFF xor 0000123456789012 = 06122662A9876FED, under the 3DES key
        assertEquals("9C938DC72D1083E7", DHFuns.pinString);
    }

    @Test
    public void macIsX99UnderTheMacKey() throws Exception {
        load(3, 13, "0123456789ABCDEF");
        // The data is 28 bytes, not a multiple of 8, so the last block is zero-padded as ANSI X9.9
        // does.
        byte[] data = "7654321 Now is the time for ".getBytes();
        byte[] mac = new byte[8];
        // Index 13 is where load put the MAC key; the MAC is written into the 8-byte mac array.
        new DHPOSUtil(App.app, Iso8583Util.getIso8583Util()).GetMac((byte) 13, (short) data.length, data, mac, (byte) 1, App.app);
        assertEquals("F1D30F6849312CA4", Funs.byte2hex(mac)); // the ANSI X9.9 example
    }
}
