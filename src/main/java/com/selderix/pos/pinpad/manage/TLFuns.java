/*
 * Loads working keys into the PIN pad and uses them to encrypt card track data and to form and
 * encrypt PIN blocks. LogonDivKey takes one ASCII logon field holding three keys, each with a
 * check value. Each key goes first into a test slot, and a MAC of a zeroed block must match its
 * check value before it is written to its configured slot. EncrtpTracks and PINDES then use the
 * slots whose indexes come from ParamsSettingConfig, so keys must be loaded before these two are
 * called.
 */
package com.selderix.pos.pinpad.manage;

import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.pinpad.Maxq_Api;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class TLFuns {
    /**
     * Reads dates as fixed ASCII fields: 2 index characters, then three groups of a 32-character
     * key and an 8-character check value, at offsets 2/34, 42/74 and 82/114, so bytes up to index
     * 121 are read. Returns 0 on success or a distinct negative code for the step that failed (-3
     * to -14), stopping at the first failure.
     */
    public static int LogonDivKey(byte[] dates, Context context) throws Exception {
        int ret = -1;
        Maxq_Api.Maxqinit();
        byte[] tempbuff = new byte[33];

        byte Mainkey = 0;
        byte Test_Key_ID = 19;
        byte[] sTemp = new byte[33];
        byte[] sbuf = new byte[33];
        byte[] sbcdKeybuff = new byte[17];
        byte[] sbcdMacbuff = new byte[5];
        byte[] ZMKIndex = new byte[1];
        if (dates.length <= 0)
            return -1;


        Funs.AscToBcd(ZMKIndex, dates, 2);
        // The packed index is reduced modulo 10 and added to the configured main key index; e.g. a
        // packed value of 13 gives 3, and with a configured index of 1 the keys are written under
        // slot 4.
        ZMKIndex[0] = (byte) (ZMKIndex[0] % 10);

        Mainkey = (byte) (Integer.parseInt(ParamsSettingConfig.getiMKIndex(context)) + ZMKIndex[0]);



        // PIN key: load into the test slot and verify its check value first
        System.arraycopy(dates, 2, tempbuff, 0, 32);
        Funs.AscToBcd(sbcdKeybuff, tempbuff, 32);
        System.arraycopy(dates, 34, tempbuff, 0, 8);
        Funs.AscToBcd(sbcdMacbuff, tempbuff, 8);
        ret = Maxq_Api.Selderix_PciWriteMacKey(
                Test_Key_ID,
                (byte) 0x10,
                sbcdKeybuff,
                Mainkey);

        Log.printLog("Selderix_PciWriteMacKey():" + ret);
        if (ret != 0) {
            return -3;
        }
        // The MAC is computed over zeroed input, so the result depends only on the key just
        // loaded; its first 4 bytes must equal the supplied check value.
        Arrays.fill(sTemp, (byte) 0);
        Arrays.fill(sbuf, (byte) 0);
        ret = Maxq_Api.Selderix_PciGetMac(
                Test_Key_ID,
                8,
                sTemp,
                sbuf,
                (byte) 0x01);
        if (ret != 0)
            return -4;
        if (Funs.comparabytes(sbuf, sbcdMacbuff, 4) != 0)
            return -5;
        // Written only after the check passes, so a key with a wrong check value never reaches the
        // PIN key slot.
        int PinKey = Integer.parseInt(ParamsSettingConfig.getiPinKIndex(context));
        ret = Maxq_Api.Selderix_PciWritePinKey(
                (byte) PinKey,
                (byte) 0x10,
                sbcdKeybuff,
                Mainkey);

        Log.printLog("Selderix_PciWritePinKey()" + ret);
        if (ret != 0) {
            return -6;
        }

        // MAC key: same verification via the test slot
        Arrays.fill(tempbuff, (byte) 0);
        Arrays.fill(sbcdKeybuff, (byte) 0);
        Arrays.fill(sbcdMacbuff, (byte) 0);
        System.arraycopy(dates, 42, tempbuff, 0, 32);
        Funs.AscToBcd(sbcdKeybuff, tempbuff, 32);
        System.arraycopy(dates, 74, tempbuff, 0, 8);
        Funs.AscToBcd(sbcdMacbuff, tempbuff, 8);
        // Unlike the PIN and track keys, the MAC key is written to the test slot with type byte
        // 0x08, the same type used for its final slot.
        ret = Maxq_Api.Selderix_PciWriteMacKey(
                Test_Key_ID,
                (byte) 0x08,
                sbcdKeybuff,
                Mainkey);

        Log.printLog("Selderix_PciWriteMacKey():" + ret);
        if (ret != 0) {
            return -7;
        }


        Arrays.fill(sTemp, (byte) 0);
        Arrays.fill(sbuf, (byte) 0);
        ret = Maxq_Api.Selderix_PciGetMac(
                Test_Key_ID,
                8,
                sTemp,
                sbuf,
                (byte) 0x01);
        if (ret != 0)
            return -8;
        if (Funs.comparabytes(sbcdMacbuff, sbuf, 4) != 0) {
            return -9;
        }

        int MacKey = Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context));
        ret = Maxq_Api.Selderix_PciWriteMacKey(
                (byte) MacKey,
                (byte) 0x08,
                sbcdKeybuff,
                Mainkey);

        if (ret != 0) {
            return -10;
        }

        // Track encryption key: same verification via the test slot
        Arrays.fill(tempbuff, (byte) 0);
        Arrays.fill(sbcdKeybuff, (byte) 0);
        Arrays.fill(sbcdMacbuff, (byte) 0);
        System.arraycopy(dates, 82, tempbuff, 0, 32);
        Funs.AscToBcd(sbcdKeybuff, tempbuff, 32);
        System.arraycopy(dates, 114, tempbuff, 0, 8);
        Funs.AscToBcd(sbcdMacbuff, tempbuff, 8);
        ret = Maxq_Api.Selderix_PciWriteMacKey(
                Test_Key_ID,
                (byte) 0x10,
                sbcdKeybuff,
                Mainkey);

        if (ret != 0) {
            return -11;
        }


        Arrays.fill(sTemp, (byte) 0);
        Arrays.fill(sbuf, (byte) 0);
        ret = Maxq_Api.Selderix_PciGetMac(
                Test_Key_ID,
                8,
                sTemp,
                sbuf,
                (byte) 0x01);
        if (ret != 0)
            return -12;
        if (Funs.comparabytes(sbuf, sbcdMacbuff, 4) != 0)
            return -13;

        // The verified track key goes in through the DES key write rather than the PIN or MAC key
        // writes, at the slot EncryptTrack later encrypts with.
        int EncryptKey = Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context));
        ret = Maxq_Api.Selderix_PciWriteDesKey(
                (byte) EncryptKey,
                (byte) 0x10,
                sbcdKeybuff,
                Mainkey);
        if (ret != 0) {
            return -14;
        }
        return 0;

    }

    /**
     * Builds a buffer of a length prefix followed by packed track digits, then encrypts it block
     * by block into OutEncrptTrack, which must hold the rounded-up byte count. On success len[0]
     * receives that count; on a failing block the nonzero code returns at once and len is left
     * unchanged.
     */
    public static int EncrtpTracks(String strTrack, byte[] OutEncrptTrack, int[] len, int wihchtrack, Context context) throws Exception {
        int ret = 0;
        byte[] Trackbuf = new byte[256];
        byte[] Bcdbuf = new byte[256];
        byte[] tempbuf = new byte[8];
        byte[] Outbuf = new byte[8];
        String s;
        int p = 0;
        byte len1 = 0;
        byte[] HexLen;
        byte[] track = new byte[strTrack.length() * 2];
		System.arraycopy(strTrack.getBytes(), 0, track, 0, strTrack.length());
        len1 = (byte) strTrack.length();

        Funs.Replace_D(track, len1);
        Funs.AscToBcd(Bcdbuf, track, len1);

        // Length prefix followed by the BCD track data
        if (len1 > 99) {
            s = "0" + len1;
            HexLen = Funs.StrToHexByte(s);
            Trackbuf[0] = HexLen[0];
            Trackbuf[1] = HexLen[1];
            if ((len1 % 2) != 0) {
                System.arraycopy(Bcdbuf, 0, Trackbuf, 2, ((len1 + 1) / 2));
                p = 1 + (len1 + 1) / 2;
            } else {
                System.arraycopy(Bcdbuf, 0, Trackbuf, 2, (len1 / 2));
                p = 1 + len1 / 2;
            }
        } else {
            // Example: a 37-character track gives the prefix "37" in one byte, 19 packed bytes at
            // offset 1, and p = 20.
            s = String.valueOf(len1);
            HexLen = Funs.StrToHexByte(s);
            Trackbuf[0] = HexLen[0];
            if ((len1 % 2) != 0) {
                System.arraycopy(Bcdbuf, 0, Trackbuf, 1, (len1 + 1) / 2);
                p = 1 + (len1 + 1) / 2;
            } else {
                System.arraycopy(Bcdbuf, 0, Trackbuf, 1, (len1 / 2));
                p = 1 + len1 / 2;
            }
        }
        // Encrypt in 8-byte DES blocks
        byte loop = (byte) ((p % 8 != 0) ? (p / 8 + 1) : (p / 8));
        for (int i = 0; i < loop; i++) {
            System.arraycopy(Trackbuf, i * 8, tempbuf, 0, 8);
            // The device init is checked before every block; if it fails, -1 is returned and the
            // blocks already written stay in OutEncrptTrack.
            if (Maxq_Api.Maxq1850init()) {


                ret = Maxq_Api.Selderix_PciDes(
                        (byte) (Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context))),
                        8,
                        tempbuf,
                        Outbuf,
                        (byte) 0x01
                );
                Log.printLog("stPosParams.EncryptIndex:" + (int) ((byte) (Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context)))));
                Log.printLog("Selderix_PciDes():" + ret);
                Log.printLogHex("out:", Outbuf, 8);

            } else {
                ret = -1;
            }

            if (ret != 0)
                return ret;

            System.arraycopy(Outbuf, 0, OutEncrptTrack, i * 8, 8);

        }
        len[0] = loop * 8;
        return ret;
    }


    /**
     * Fills pan with ASCII '0' and copies the 12 digits that precede the card number's last digit
     * to offset 4, giving a 16-character block; pan must hold at least 16 bytes. Numbers shorter
     * than 13 or longer than 19 digits return -2031 and leave pan untouched.
     */
    public static int ExtractPAN(byte[] carno, byte[] pan) {
        int len;
        len = carno.length;
        if (len < 13 || len > 19)
            return -2031;

        Arrays.fill(pan, (byte) (0x30));
        System.arraycopy(carno, len - 13, pan, 4, 12);
        return 0;

    }

    /**
     * Runs the same steps as ExtractPAN and gives the same result for the same input.
     */
    public static int deExtractPAN(byte[] carno, byte[] pan) {
        int len;
        len = carno.length;
        if (len < 13 || len > 19)
            return -2031;

        Arrays.fill(pan, (byte) (0x30));
        System.arraycopy(carno, len - 13, pan, 4, 12);
        return 0;
    }

    /**
     * Returns the encrypted PIN block as 16 characters from BcdToAsc, or an empty string if the
     * device cannot be initialised or all three encryption attempts fail.
     */
    public static String PINDES(String PinD, String CarNo, Context context) throws Exception {
        byte[] PAN = new byte[17];
        String strOut = "";
        byte[] BCarNo = CarNo.getBytes();
        byte[] card_buf = new byte[16];
        byte[] pin;
        int iRet = ExtractPAN(BCarNo, PAN);
        Funs.AscToBcd(card_buf, PAN, 16);
        pin = PinD.getBytes();


        byte[] pin_buf = new byte[17];
        byte[] enpin_buf = new byte[8];
        byte[] pin_out = new byte[8];
        byte[] buf = new byte[20];

        // PIN block: length byte, PIN digits padded with 'F', XORed with the PAN block
        pin_buf[0] = (byte) pin.length;
        System.arraycopy(pin, 0, buf, 0, pin.length);
        int n = pin.length;

        // Pads from the end of the PIN with 'F'; only the first 14 characters are packed below, so
        // a 4-digit PIN is followed by 10 'F' characters in the block.
        for (int i = n; i < 17; i++)
            buf[i] = 0x46;

        byte[] tempbuff = new byte[7];


        Funs.AscToBcd(tempbuff, buf, 14);

        System.arraycopy(tempbuff, 0, pin_buf, 1, 7);

        // After the XOR, card_buf is what is copied into enpin_buf and encrypted, so it must hold
        // the combined block at this point.
        Maxq_Api.do_xor_selderix(card_buf, pin_buf, 8);

        Arrays.fill(enpin_buf, (byte) 0);
        System.arraycopy(card_buf, 0, enpin_buf, 0, 8);
        if (Maxq_Api.Maxq1850init()) {
            // Retries the encryption up to three times and keeps the first zero result; iRet then
            // holds the last code returned.
            for (int i = 0; i < 3; i++) {
                iRet = Maxq_Api.Selderix_PciGetPin(
                        (byte) (Integer.parseInt(ParamsSettingConfig.getiPinKIndex(context))),
                        8,
                        enpin_buf,
                        pin_out,
                        (byte) (0x01)
                );

                if (iRet == 0) {
                    break;
                }
            }
            Log.printLog("Maxq_Api.Selderix_PciGetPin ret:" + iRet);
            Log.printLogHex("pin_out", pin_out, 8);
        } else {
            iRet = -1;
        }
        if (iRet == 0) {
            byte[] byteArray = new byte[16];
            Funs.BcdToAsc(byteArray, pin_out, 16);
            strOut = new String(byteArray);
        }

        return strOut;

    }

}
