/*
 * Collects constants: build-time switches, protocol header strings, transaction status codes, card
 * type and slot numbers, and a version label.
 */
package com.selderix.pos.utils.common;

public class GlobalDefine {

    /**
     * These static final booleans are set from literals, so they are compile-time constants. Code
     * guarded by them is fixed at compile time, and changing one needs a rebuild.
     */
    public final static boolean BtnOpen = true;
    public final static boolean PinPad = false;
    public final static boolean PinTxt = false;   //是否有PIN输入提示信息
    public final static boolean LOG_DEBUG = true;
    public final static boolean SELDERIX_DEBUG = false;
    public static final boolean TransDBSave = true;     //保存交易
    public final static boolean Pin1850 = true;   // PIN键盘
    public final static boolean I9000 = true;
    public final static boolean I9300 = false;
    
    public static final String _KQVER = "0100";
    public static final String _PACK8583HEAD = "603100" ;
    
    /**
     * Status codes are two-character strings, so compare them with equals rather than ==.
     */
    public static final String _RC_NORMAL = "00";
    public static final String _RC_SALEVOID = "01";     //交易需要撤销
    public static final String _RC_REFUND = "02";       // 交易需要退款
    public static final String _UpLoadED = "05";        //交易已经上传
    public static final String _RC_PREAUTHFINISH = "04";    //预授权完成
    public static final String _NonUpLoad = "06";       // 交易未上传

    public static final String _DIA_ELRI = "580009490006000000220030";
    public static final String _DIA_SLRI = "4C5249001C";

    //slot
    public static final int _ICCARD = 1;
    /**
     * The card type values 1 and 0 are separate from the slot numbers, even though the IC card
     * type and IccSlot both equal 1.
     */
    public static final int _MAGCARD = 0;

    public static final int IccSlot = 1;
    public static final int IclSlot = 6;

    public static final int PED_TESTKEY_ID = 19;

    /**
     * 版本信息
     */
    public final static String VERSIOIN_CODE = "SF15V01";

}
