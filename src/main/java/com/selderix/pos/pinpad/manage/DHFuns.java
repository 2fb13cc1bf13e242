/*
 * Builds PIN blocks and encrypts track data with keys held in the PED, each selected by an index
 * the caller passes in. PINDES leaves its result in the shared static pinString, so the caller
 * must read it right after a successful call and before the next PINDES. EncrtpTracks returns its
 * result through the one-element strTrackOut array. Both methods return 0 on success.
 */
package com.selderix.pos.pinpad.manage;

import android.content.Context;

import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad.datastruct;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

/**
 * 大华平台的PIN与磁道加密: 密钥在PED中, 索引由调用方给出
 */
public class DHFuns {

    /**
     * 最近一次 PINDES 的结果: PIN密文的十六进制串
     */
    public static String pinString = "";

    /**
     * ANSI X9.8 PIN块(与卡号异或)在PIN密钥下加密, 结果放在 pinString
     *
     * @return 0 成功
     */
    public static int PINDES(String pin, String pan, Context context, int pinKeyIndex) throws Exception {
        // Cleared first, so a failed call never leaves the previous cipher text behind.
        pinString = "";
        byte[] panBlockAsc = new byte[16];
        int ret = CupFuns.ExtractPAN(pan.getBytes(), panBlockAsc);
        if (ret != 0) {
            return ret;
        }
        byte[] panBlock = new byte[8];
        Funs.AscToBcd(panBlock, panBlockAsc, 16);

        // The field is the PIN length in two digits, then the PIN, then F fill up to 16
        // characters. For example, the PIN 123456 gives 06123456FFFFFFFF.
        StringBuilder pinField = new StringBuilder(Funs.FormatWithZero(pin.length() + "", "00") + pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        byte[] pinBlock = new byte[8];
        Funs.AscToBcd(pinBlock, pinField.toString().getBytes(), 16);

        byte[] out = new byte[8];
        ret = new Ped().Selderix_PciDes(datastruct._DESKMODE._PINKEY, pinKeyIndex, 8,
                Funs.getxor(pinBlock, panBlock, 8), out, 1);
        Log.printLog("DHFuns.PINDES Selderix_PciDes ret:" + ret);
        if (ret == 0) {
            pinString = Funs.byte2hex(out);
        }
        return ret;
    }

    /**
     * 磁道加密: 取磁道倒数第2位往前的16位(8字节BCD)在数据密钥下加密后替换回去
     *
     * @return 0 成功
     */
    public static int EncrtpTracks(String strTrack, String[] strTrackOut, int iTrackNum, Context context, int encryptIndex) throws Exception {
        int len = strTrack.length();
        // Below 18 characters there are not 16 digits to encrypt plus the 2 trailing ones to keep,
        // so -1 is returned.
        if (len < 18) {
            return -1;
        }
        // An odd length gets a trailing 0 so that BCD packing sees whole bytes. For a 37-character
        // track, the length becomes 38, the 16 digits at positions 20–35 are encrypted, and the
        // last two characters are kept.
        if (len % 2 == 1) {
            len++;
            strTrack = strTrack + "0";
        }
        byte[] bcd = new byte[8];
        Funs.AscToBcd(bcd, strTrack.substring(len - 18, len - 2).getBytes(), 16);
        byte[] enc = new byte[8];
        int ret = new Ped().Selderix_PciDes(datastruct._DESKMODE._ENCRPTKEY, encryptIndex, 8, bcd, enc, 1);
        Log.printLog("DHFuns.EncrtpTracks Selderix_PciDes ret:" + ret);
        if (ret != 0) {
            return -1185;
        }
        strTrackOut[0] = strTrack.substring(0, len - 18) + Funs.byte2hex(enc) + strTrack.substring(len - 2);
        // The limit is 37 characters for track 2 and 104 otherwise. For a 37-character track 2,
        // this trim removes the padding 0 again.
        int max = iTrackNum == 2 ? 37 : 104;
        if (strTrackOut[0].length() > max) {
            strTrackOut[0] = strTrackOut[0].substring(0, max);
        }
        return 0;
    }
}
