/*
 * Loads a master key into Ped, then a PIN work key encrypted under it, checking that the work key
 * is refused when its check value is off and taken when it matches. The accepted key then encrypts
 * one 8-byte block, compared with a fixed result.
 */
package com.selderix.pos.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selderix.pos.utils.funs.Funs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedTest {
    private static final byte[] MASTER_KEY = Funs.StrToHexByte("11111111111111112222222222222222");
    /** Work key 0123456789ABCDEFFEDCBA9876543210 encrypted under MASTER_KEY; its check value is 08D7B4FB. */
    private static final byte[] PIN_KEY_UNDER_MASTER = Funs.StrToHexByte("CB4AB541CD5AD4FC256A882726936A5A");

    @Test
    public void workKeyIsTakenUnderTheMasterKeyOnlyWhenItsCheckValueMatches() {
        // Clears stored keys so the results do not depend on earlier tests.
        Maxq_Api.ClearKey();
        Ped ped = new Ped();
        assertEquals(0, ped.WriteKey(0, 0, 4, 5, 0, 16, MASTER_KEY, 0, 0, new byte[4]));

        // This check value differs from the right one only in its last hex digit and is refused
        // with -0x7e8.
        assertEquals(-0x7e8, ped.Selderix_PciWriteWorkKey(2, 12, 16, PIN_KEY_UNDER_MASTER, 5, Funs.StrToHexByte("08D7B4FC"), 1));
        assertEquals(0, ped.Selderix_PciWriteWorkKey(2, 12, 16, PIN_KEY_UNDER_MASTER, 5, Funs.StrToHexByte("08D7B4FB"), 1));

        byte[] out = new byte[8];
        // The work key at index 12 encrypts the block; 0 means success and out receives the
        // ciphertext.
        assertEquals(0, ped.Selderix_PciDes(2, 12, 8, Funs.StrToHexByte("4E6F772069732074"), out, 1));
        assertArrayEquals(Funs.StrToHexByte("D80A0D8B2BAE5E4E"), out);
    }
}
