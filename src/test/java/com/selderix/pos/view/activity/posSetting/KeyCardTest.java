/*
 * Exercises the three screens that load a PIN key from an IC key card, on the terminal prepared by
 * Screens.onTerminal. Before each test, the process-wide MaxqManager key store is emptied and a
 * key card with password "246810" and CARD_KEY is inserted. Each test types KEY ciphered under
 * CARD_KEY, presses the button, and then proves that the PED holds KEY: it ciphers BLOCK under the
 * PIN key at the expected index and compares the result with a local 3DES of BLOCK under KEY.
 */
package com.selderix.pos.view.activity.posSetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.device.MaxqManager;
import android.view.View;

import com.cydezo.pos.Screens;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad._3DES;
import com.selderix.pos.pinpad.datastruct;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.activity.posSetting.key.ICKeyActivity;
import com.selderix.pos.view.activity.posSetting.key.WriteMajorKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key-card screens: the key that the IC key card deciphers lands in the PED. */
@RunWith(RobolectricTestRunner.class)
public class KeyCardTest {
    /**
     * Double-length 16-byte 3DES keys and one 8-byte block.
     */
    private static final byte[] CARD_KEY = Funs.StrToHexByte("0123456789ABCDEFFEDCBA9876543210");
    private static final byte[] KEY = Funs.StrToHexByte("11223344556677888877665544332211");
    private static final byte[] BLOCK = Funs.StrToHexByte("0102030405060708");

    @Before
    public void start() {
        Screens.onTerminal();
        // The MaxqManager key map is static for the whole process. Clearing it stops a key loaded
        // by an earlier test from satisfying assertPinKey.
        new MaxqManager().clearKey(null, null);
        UROPElibJni.insertKeyCard("246810", CARD_KEY);
    }

    /** KEY ciphered under the card's key, as the screens take it. */
    private static String keyCipher() {
        // Hex text, because the screens take the ciphered key as typed characters in InDatasEdit.
        return Funs.byte2hex(_3DES.ThreeDes_crypt16(KEY, CARD_KEY));
    }

    /** The PED's PIN key at that index ciphers as KEY does. */
    private static void assertPinKey(int index) {
        byte[] out = new byte[8];
        // A return of 0 means the PED found a PIN key at that index and ciphered the 8-byte block
        // into out.
        assertEquals(0, new Ped().Selderix_PciDes(datastruct._DESKMODE._PINKEY, index, 8, BLOCK, out, 1));
        assertArrayEquals(_3DES.ThreeDes_crypt16(BLOCK, KEY), out);
    }

    @Test
    public void icCardLoginChecksThePasswordThenLoadsTheKey() throws Exception {
        // The downloadParam entry of the key settings screen opens EBSICCDLKATY, the IC card
        // login.
        Activity login = PosSettingTest.click(PosSettingTest.open(KeySettingActivity.class), R.id.downloadParam);
        PosSettingTest.set(login, R.id.IccPinEdit, "135790");
        login.findViewById(R.id.ICCKeyBtn).performClick();
        // A wrong password gets the card's status 63C2 (ISO 7816: verification failed, two tries
        // left), and the key panel MiYao stays hidden.
        assertEquals("检验密码应答码(非9000): 63C2", Screens.lastMessage());
        assertEquals(View.GONE, login.findViewById(R.id.MiYao).getVisibility());

        PosSettingTest.set(login, R.id.IccPinEdit, "246810");
        login.findViewById(R.id.ICCKeyBtn).performClick();
        // After the right password, the same button is relabelled and the key panel is shown. A
        // second press then loads the typed cipher.
        assertEquals("开始导密", Screens.text(login, R.id.ICCKeyBtn));
        assertEquals(View.VISIBLE, login.findViewById(R.id.MiYao).getVisibility());
        PosSettingTest.set(login, R.id.InDatasEdit, keyCipher());
        login.findViewById(R.id.ICCKeyBtn).performClick();
        assertEquals("密钥写入成功", Screens.lastMessage());
        // With no index typed, this screen loads into index 1.
        assertPinKey(1);
    }

    @Test
    public void icKeyScreenLoadsTheKeyAtTheTypedIndex() {
        ICKeyActivity screen = PosSettingTest.open(ICKeyActivity.class);
        // The index typed here decides where the key lands, checked at index 5 below.
        PosSettingTest.set(screen, R.id.KeyIndexEdit, "5");
        PosSettingTest.set(screen, R.id.IccPinEdit, "246810");
        PosSettingTest.set(screen, R.id.InDatasEdit, keyCipher());
        screen.findViewById(R.id.ICCKeyBtn).performClick();
        assertEquals("密钥写入成功", Screens.lastMessage());
        assertPinKey(5);
    }

    @Test
    public void writeMajorKeyLoadsTheKeyWithoutThePassword() {
        WriteMajorKey screen = PosSettingTest.open(WriteMajorKey.class);
        // No password is typed on this screen; the cipher alone is enough to load index 1.
        PosSettingTest.set(screen, R.id.InDatasEdit, keyCipher());
        screen.findViewById(R.id.ICCKeyBtn).performClick();
        assertEquals("密钥写入成功", Screens.lastMessage());
        assertPinKey(1);
    }
}
