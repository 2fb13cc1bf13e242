/*
 * Sends PIN and track encryption for this platform to TLFuns, and computes a chained MAC over the
 * packed 8583 message using KqPed. PINDES follows the static pinString pattern: the result is read
 * from that field after the call.
 */
package com.selderix.pos.pinpad.manage;

import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.kq.KqIOS8583SUtil;
import com.selderix.pos.ios8583.utils.kq.KqMyiso8583;
import com.selderix.pos.pinpad.KqPed;
import com.selderix.pos.utils.funs.Funs;

/**
 * 快钱平台的PIN、磁道加密与MAC
 */
public class KqFuns {

    /**
     * 最近一次 PINDES 的结果: PIN密文的十六进制串
     */
    public static String pinString = "";

    /**
     * PIN块在PIN密钥下加密, 结果放在 pinString
     *
     * @return 0 成功
     */
    public static int PINDES(String pin, String pan, Context context) throws Exception {
        pinString = TLFuns.PINDES(pin, pan, context);
        // Success is judged only by the result being 16 hex characters, that is, one 8-byte block.
        return pinString.length() == 16 ? 0 : -1;
    }

    /**
     * 磁道加密, 与通联相同
     */
    public static int EncrtpTracks(byte[] track, byte[] OutEncrptTrack, int[] len, int wihchtrack, Context context) throws Exception {
        return TLFuns.EncrtpTracks(new String(track), OutEncrptTrack, len, wihchtrack, context);
    }

    /**
     * 46域的一项: 4位标签 + 3位长度 + 值
     */
    public static String SetStrTlv(String tag, String value) {
        // For example, tag 0001 with value ABC gives 0001003ABC, with the length written in three
        // digits.
        return tag + Funs.FormatWithZero(value.length() + "", "000") + value;
    }

    /**
     * 组包后对报文体(TPDU与报文头之后)按 X9.9 计算MAC
     *
     * @return 0 成功
     */
    public static int CalculaReceiveMac(StIOS8583 glSendPack, byte[] macout, Context context) throws Exception {
        KqIOS8583SUtil util = new KqIOS8583SUtil();
        int ret = util.PrepareFields(ParamsSettingConfig.getsTPDU(context), "", glSendPack);
        if (ret != 0) {
            return ret;
        }
        byte[] buf = new byte[2048];
        int len = util.GetPack8583Data(buf);
        int macIndex = Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context));
        byte[] block = new byte[8];
        byte[] mac = new byte[8];
        KqPed.Maxq1850init();
        // From _START8583INDEX on, each 8-byte block is XORed with the previous MAC and then
        // encrypted by the PED; bytes past len count as 0. For 20 body bytes this makes three PED
        // calls, the last block holding 4 zero bytes. If len does not exceed the start index,
        // macout receives eight zero bytes.
        for (int i = KqMyiso8583._START8583INDEX; i < len; i += 8) {
            for (int k = 0; k < 8; k++) {
                block[k] = (byte) (mac[k] ^ (i + k < len ? buf[i + k] : 0));
            }
            ret = KqPed.Selderix_PciGetMac(macIndex, 8, block, mac, (byte) 0x01);
            if (ret != 0) {
                return ret;
            }
        }
        System.arraycopy(mac, 0, macout, 0, 8);
        return 0;
    }
}
