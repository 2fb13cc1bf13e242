/*
 * Tests the PIN pad through a DeviceChannel on a BridgeDriver terminal: loading keys with their
 * check values, PIN entry by blocking and async calls, and triple DES encryption in a key slot.
 * Expected values are computed in the test with the JDK's DESede cipher, each 16-byte key used as
 * two-key triple DES.
 */
package com.b.a.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pos.channel.DeviceChannel;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.DriverException;
import com.pos.sdk.listener.AsyncResult;
import com.pos.sdk.listener.ResultListener;
import com.pos.sdk.module.device.pininput.Algorithm;
import com.pos.sdk.module.device.pininput.MasterKeyType;
import com.pos.sdk.module.device.pininput.PinAccountType;
import com.pos.sdk.module.device.pininput.PinInputFormat;
import com.pos.sdk.module.device.pininput.PinInputLength;
import com.pos.sdk.module.device.pininput.PinInputResult;
import com.pos.sdk.module.device.pininput.WorkingKeyType;
import com.pos.sdk.util.ByteUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PinPadDeviceTest {
    private static final byte[] TMK = hex("0123456789ABCDEFFEDCBA9876543210");
    private static final byte[] PIN_KEY = hex("1313131313131313A1A1A1A1A1A1A1A1");
    /**
     * Slot 17, the same number passed to loadWorkingKey when PIN_KEY is loaded.
     */
    private static final PinInputLength PIN_SLOT = new PinInputLength(17);
    private final BridgeDriver terminal = new BridgeDriver("00:11:22:33:44:AA");
    private final PinPadDevice pad = new PinPadDevice(new DeviceChannel(terminal));

    @Test
    public void keysLoadWithTheirCheckValuesAndNeedTheirMasterKey() throws Exception {
        // A key check value is the key's encryption of eight zero bytes. The working key is loaded
        // encrypted under TMK, so a check value matching PIN_KEY shows that the pad recovered the
        // clear key.
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, TMK, new byte[8]), pad.loadMainKey(MasterKeyType.TMK, 1, TMK));
        byte[] pinKeyUnderTmk = des(Cipher.ENCRYPT_MODE, TMK, PIN_KEY);
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, PIN_KEY, new byte[8]), pad.loadWorkingKey(WorkingKeyType.PIN, 1, 17, pinKeyUnderTmk));
        try {
            // Index 2 holds no master key, so loading under it must throw DriverException.
            pad.loadWorkingKey(WorkingKeyType.PIN, 2, 17, pinKeyUnderTmk);
            fail("no master key in slot 2");
        } catch (DriverException expected) {
        }
    }

    @Test
    public void pinEntryGivesTheFormat0BlockUnderThePinKey() throws Exception {
        loadKeys();
        // The PIN entered is 1234, followed by a carriage return.
        terminal.typeKeys("1234\r");
        PinInputResult result = pad.inputPin(PIN_SLOT, PinInputFormat.ISO9564_0, PinAccountType.USE_ACCOUNT,
                "6222021234567890123", 6, new byte[0], true, "", 30, TimeUnit.SECONDS);
        // ISO 9564 format 0: 041234FFFFFFFFFF XOR 0000123456789012, which holds the twelve PAN
        // digits before the check digit, gives 041226CBA9876FED.
        assertEquals("041226CBA9876FED", hex(des(Cipher.DECRYPT_MODE, PIN_KEY, result.getPinBlock())));

        final BlockingQueue<AsyncResult> results = new ArrayBlockingQueue<AsyncResult>(1);
        // The hash mode is given those same twelve digits, so the async PIN block must equal the
        // first one.
        pad.inputPinAsync(PIN_SLOT, PinInputFormat.ISO9564_0, PinAccountType.USE_ACCT_HASH, "123456789012",
                new byte[0], true, "", 30, TimeUnit.SECONDS, new ResultListener() {
                    public void onResult(AsyncResult r) {
                        results.add(r);
                    }
                });
        terminal.typeKeys("1234\r");
        // Waits up to 10 seconds for the listener; without a result, async is null and the next
        // line throws.
        PinInputResult async = (PinInputResult) results.poll(10, TimeUnit.SECONDS);
        assertArrayEquals(result.getPinBlock(), async.getPinBlock());
    }

    @Test
    public void encryptionIsTripleDesUnderTheSlotKey() throws Exception {
        loadKeys();
        // Sixteen bytes, a multiple of the 8-byte DES block that NoPadding requires.
        byte[] data = "16 bytes of data".getBytes();
        byte[] encrypted = pad.encrypt(PIN_SLOT, Algorithm.ECB, data, null);
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, PIN_KEY, data), encrypted);
        assertArrayEquals(data, pad.decrypt(PIN_SLOT, Algorithm.ECB, encrypted, null));
    }

    private void loadKeys() throws Exception {
        pad.loadMainKey(MasterKeyType.TMK, 1, TMK);
        pad.loadWorkingKey(WorkingKeyType.PIN, 1, 17, des(Cipher.ENCRYPT_MODE, TMK, PIN_KEY));
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        // K1 K2 K1: the 16-byte key followed by its first 8 bytes again makes the 24-byte DESede
        // key.
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    private static String hex(byte[] data) {
        return ByteUtils.toHexString(data);
    }

    private static byte[] hex(String hex) {
        return ByteUtils.hexToBytes(hex);
    }
}
