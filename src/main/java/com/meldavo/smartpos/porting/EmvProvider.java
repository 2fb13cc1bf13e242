/*
 * Feeds the EMV kernel through UROPElibJni. Each hex TLV string is turned into bytes with
 * Funs.StrToHexByte, then passed to the kernel together with its byte length.
 */
package com.meldavo.smartpos.porting;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;

/**
 * 交给EMV内核的终端参数、AID列表与CA公钥列表(均为TLV十六进制串)
 */
public class EmvProvider {

    /**
     * 默认AID: 银联借记、贷记、准贷记、电子现金
     */
    public static String[] AIDList = {
            "9F0608A000000333010101",
            "9F0608A000000333010102",
            "9F0608A000000333010103",
            "9F0608A000000333010106",
    };

    /**
     * 默认CA公钥: 无, 由IC卡公钥下载获得
     */
    public static String[] CapkList = {};

    /**
     * 终端参数: 国家代码、货币代码(156)、终端性能、终端类型、附加性能
     */
    private static final String TERM_CONFIG = "9F1A020156" + "5F2A020156" + "5F360102"
            + "9F3303E0E9C8" + "9F350122" + "9F4005FF80F0A001";

    public void initTremConfig() {
        byte[] tlv = Funs.StrToHexByte(TERM_CONFIG);
        UROPElibJni.SetTermParam(tlv, tlv.length);
    }

    public void initAID(String[] aids) {
        // ClearAid runs once before the loop, then AddAid runs once per string in array order; an
        // empty array makes no AddAid call.
        UROPElibJni.ClearAid();
        for (String aid : aids) {
            byte[] tlv = Funs.StrToHexByte(aid);
            UROPElibJni.AddAid(tlv, tlv.length);
        }
    }

    public void initCAPK(String[] capks) {
        // Follows the same order as initAID: ClearCapk once, then AddCapk per string. The default
        // CapkList is empty, so passing it makes no AddCapk call.
        UROPElibJni.ClearCapk();
        for (String capk : capks) {
            byte[] tlv = Funs.StrToHexByte(capk);
            UROPElibJni.AddCapk(tlv, tlv.length);
        }
    }
}
