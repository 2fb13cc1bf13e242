/*
 * Checks PinpadManager's key loading and encryption under Robolectric, with TMK loaded as master
 * key 1 before each test. TMK and the des3 helper are also used by BankCardManagerTest to build
 * work keys and decrypt PIN blocks.
 */
package com.meldavo.smartpos.porting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.selderix.pos.utils.funs.Funs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PinpadManagerTest {
    /**
     * A 16-byte double-length 3DES key; des3 extends it to the 24 bytes the JCE cipher takes.
     */
    static final byte[] TMK = Funs.StrToHexByte("0123456789ABCDEFFEDCBA9876543210");

    private final PinpadManager pinpad = PinpadManager.getInstance();

    @Before
    public void setUp() {
        ShadowBuild.setModel("i9000S");
        pinpad.init(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        assertTrue(pinpad.updMasterKey(1, TMK));
    }

    @Test
    public void workKeyLoadsOnlyWithItsCheckValueAndIsKeptForSoftwareEncryption() throws Exception {
        byte[] dataKey = Funs.StrToHexByte("00112233445566778899AABBCCDDEEFF");
        // The check value is the first 4 bytes of a zero block encrypted under the clear key;
        // loading with 4 zero bytes instead must be refused.
        byte[] kcv = Arrays.copyOf(des3(true, dataKey, new byte[8]), 4);
        byte[] underTmk = des3(true, TMK, dataKey);
        assertFalse(pinpad.updWorkKey(1, 2, underTmk, new byte[4]));
        assertTrue(pinpad.updWorkKey(1, 2, underTmk, kcv));

        byte[] data = Funs.StrToHexByte("0102030405060708");
        String expected = Funs.byte2hex(des3(true, dataKey, data));
        // Going by the variable names, one call uses the PED and one encrypts in software; both
        // must match the clear key's own ciphertext, which shows the loaded work key was kept.
        JSONObject ped = pinpad.encrypt(data, 1, 2, 1, 0);
        JSONObject software = pinpad.encrypt(data, 1, 2, 2, 0);
        assertEquals(expected, ped.getString("retBuf"));
        assertEquals("1", software.getString("result"));
        assertEquals(expected, software.getString("retBuf"));
    }

    /** DES/3DES ECB of whole blocks, the way the PED does it. */
    static byte[] des3(boolean encrypt, byte[] key, byte[] data) throws Exception {
        // For a 16-byte key K1K2 this builds K1K2K1: copyOf pads to 24 bytes and the arraycopy
        // puts K1 into bytes 16 to 23.
        byte[] k = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k, 16, 8);
        // NoPadding means data must be a whole number of 8-byte blocks, or doFinal throws.
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }
}
