/*
 * Builds and parses ISO 8583 style messages whose header is a 5-byte TPDU, a 6-byte head, a 2-byte
 * BCD message type and a 64-bit bitmap held as four 16-bit words. Outgoing values are first staged
 * by FiledSetValues as records in Pack8583Buffs. Pack8583 then walks fields 2 to 63 in order, sets
 * their bitmap bits and encodes each record into Send8583Buff as BCD or raw bytes according to
 * getstype. pack8583end shifts that body right to prepend the header. Incoming messages go through
 * UnPack8583, which reads the bitmap and decodes each present field into the same record layout in
 * UNPack8583Buffs, where GetFiledData and the JGetFiledData wrappers find them. A send runs
 * pack8583init, FiledSetValues calls, Pack8583, optionally SetMacBitMap, pack8583end and
 * GetPack8583Data in that order, since each step reads state the previous one left in instance
 * fields.
 */
package com.selderix.pos.ios8583.utils.DaHua;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * The type Da hua myiso 8583.
 */
public class DaHuaMyiso8583 {

    /**
     * 8583 field attributes: b is binary (kept as hex text), n is numeric (BCD),
     * z is not packed, a is copied as is, UnUsed fields are skipped
     */
    public static final int Attr_b = 1;
    /**
     * Attr_n values are decimal digit strings packed two digits per byte. Attr_UnUsed makes
     * UnPack8583 step past a bitmap bit without reading input, and getstype gives it only to field
     * 1.
     */
    public static final int Attr_n = 2;
    /**
     * getstype assigns Attr_z to no field. If it did, UnPack8583 would store the field number
     * alone, without the attribute, type and length bytes that GetFiledData expects to follow it.
     */
    public static final int Attr_z = 3;
    public static final int Attr_UnUsed = 4;
    public static final int Attr_a = 7;

    /**
     * 8583 field length types: fix is fixed length, var1 has a one byte BCD length,
     * var2 has a two byte BCD length
     */
    public static final int Attr_fix = 2;
    /**
     * Attr_fix is 2, and Pack8583 and UnPack8583 also use it as the divisor and multiplier between
     * hex or digit characters and bytes, so its value cannot change without changing every length
     * computation there.
     */
    public static final int Attr_var1 = 3;
    /**
     * Length prefixes count bytes for Attr_a and Attr_b fields and digits for Attr_n fields. For
     * example, a 19-digit field 2 gets the single prefix byte 0x19 followed by 10 data bytes.
     */
    public static final int Attr_var2 = 1;

    /**
     * 返回错误码
     */
    public static final int _ERR_FieldLen = -1003;
    /**
     * FiledSetValues returns _ERR_FieldLen for a bad length or an encoding failure.
     * FiledSetValues, GetFDofSend and GetFiledData return _ERR_FiledSetValues for a field number
     * above _FIELDLEN, and SetBitmapbit and GetFUseCurF return _ERR_SetBitmapbit in the same case.
     */
    public static final int _ERR_SetBitmapbit = -1002;
    public static final int _ERR_FiledSetValues = -1001;

    /**
     * 8583域值长度定义
     */
    public static final int LEN_ACQUIRER_ID = 11;
    /**
     * Of these length constants, getstype reads only LEN_FIELD48, LEN_FIELD62 and LEN_FIELD63. Its
     * other maxima are written as literals in each case.
     */
    public static final int LEN_ADD_RSP_DATA = 25;
    public static final int LEN_AUTH_CODE = 6;
    public static final int LEN_BITMAP = 16;
    public static final int LEN_CAPTURE_CODE = 2;
    public static final int LEN_CURRENCY_CODE = 3;
    public static final int LEN_ENTRY_MODE = 4;
    public static final int LEN_EP_DATA = 100;
    public static final int LEN_EXP_DATE = 4;
    public static final int LEN_EXT_AMOUNT = 40;
    public static final int LEN_FIELD100 = 11;
    public static final int LEN_FIELD121 = 30;
    public static final int LEN_FIELD122 = 30;
    public static final int LEN_FIELD123 = 30;
    public static final int LEN_FIELD46 = 512;
    public static final int LEN_FIELD48 = 999;
    public static final int LEN_FIELD59 = 1044;
    public static final int LEN_FIELD60 = 128;
    public static final int LEN_FIELD62 = 512;
    public static final int LEN_FIELD63 = 163;
    public static final int LEN_ICC_DATA = 512;
    public static final int LEN_LOCAL_DATE = 4;
    public static final int LEN_LOCAL_TIME = 6;
    public static final int LEN_MAC_DATA = 8;
    public static final int LEN_MERCHANT_ID = 15;
    public static final int LEN_MSG_CODE = 4;
    public static final int LEN_ORIGINAL_MSG = 30;
    public static final int LEN_PAN = 32;
    public static final int LEN_PAN_SEQ_NO = 4;
    public static final int LEN_PIN_DATA = 8;
    public static final int LEN_POS_STAN = 6;
    public static final int LEN_PROC_CODE = 6;
    public static final int LEN_RRN = 12;
    public static final int LEN_RSP_CODE = 2;
    public static final int LEN_SECURITY_INFO = 16;
    public static final int LEN_SETTLE_DATE = 4;
    public static final int LEN_SVR_CODE = 2;
    public static final int LEN_TERM_ID = 8;
    public static final int LEN_TRACK2 = 48;
    public static final int LEN_TRACK3 = 112;
    public static final int LEN_TRAN_AMT = 12; //Field 4
    public static final int LEN_WBNO = 255;
    //Highest field number handled
    public static final int _FIELDLEN = 63;

    /**
     * The Fields str.
     */
    DEFFieldAttr FieldsStr;

    /**
     * Size of Send8583Buff, which must hold the encoded body from Pack8583 plus the 21-byte header
     * that pack8583end puts in front of it.
     */
    public static final int _SENDBUFFLEN = 4096;

    /**
     * The Private 8583 local index.
     */
    private int LocalIndex = 0;
    /**
     * 8583域值的解析与组包索引定义
     */
    private int UnPackLocalIndex = 0;
    /**
     * The Sendindex.
     */
    private int sendindex = 0;
    /**
     * LocalIndex or UnPackLocalIndex greater than this value means at least one record is staged
     * or unpacked. Otherwise the lookups scan nothing and return -1.
     */
    public static final int _START8583INDEX = 0;

    /**
     * 8583域*BitMap定义
     */
    private long bitmapHH = 0;
    /**
     * The four 16-bit bitmap words cover fields 1-16 (bitmapHH), 17-32 (bitmapHL), 33-48
     * (bitmapLH) and 49-64 (bitmapLL), with each field's bit counted from 0x8000 downward.
     * pack8583end writes the words in that order as the 8-byte bitmap.
     */
    private long bitmapLH = 0;
    private long bitmapHL = 0;
    private long bitmapLL = 0;
    private long bitmapHH2 = 0;
    private long bitmapHL2 = 0;
    private long bitmapLH2 = 0;
    private long bitmapLL2 = 0;
    /**
     * BFmac is set by UnPack8583 from the lowest bit of the last bitmap word, which is field 64,
     * and is returned by GetMacTrue.
     */
    private Boolean BFmac = false;
    /**
     * Field 62 format: 0 for normal messages, otherwise packed as binary
     */
    public byte CAandEmvDownLoadFlag = 0;


    /**
     * Size of both the staging buffer Pack8583Buffs and the unpack buffer UNPack8583Buffs.
     * canUnpack keeps each unpacked record inside the latter.
     */
    public static final int _PACKBUFFLEN = 4096;


    /**
     * outd is scratch space shared by JGetFiledData, JGetFDofSend and JGetRecMsgType. Each of them
     * zero-fills it before use, so the GBK decode and trim see only the field's bytes followed by
     * zeros.
     */
    private byte[] outd = null;
    /**
     * Records in both Pack8583Buffs and UNPack8583Buffs are laid out one after another as field
     * number, attribute, length type, a big-endian two-byte length and that many data bytes. A
     * zero field byte after the last record ends Pack8583's scan.
     */
    private byte[] Pack8583Buffs = new byte[_PACKBUFFLEN]; //报文出
    private byte[] UNPack8583Buffs = new byte[_PACKBUFFLEN]; //报文入
    /**
     * Send8583Buff receives the encoded body from Pack8583 starting at index 0, and then the
     * header from pack8583end. sendindex counts its used bytes.
     */
    private byte[] Send8583Buff = new byte[_SENDBUFFLEN];   //报文出
    /**
     * RecMsgType keeps the two raw BCD message-type bytes of the last unpacked message. Both bytes
     * being zero means no message, which GetRecMsgType reports as -1.
     */
    private byte[] RecMsgType = new byte[2];


    /**
     * Instantiates a new Da hua myiso 8583.
     */
    public DaHuaMyiso8583() {
        // outd is 2048 bytes, so a getter can return at most that many data bytes. The largest
        // byte maximum in getstype up to field 63 is field 59's 1044.
        outd = new byte[2048];
        CAandEmvDownLoadFlag = 0;
        BFmac = false;
    }


    /**
     * Getstype dea field attr.
     *
     * @param WhichField the which field
     * @return the dea field attr
     */
    DEFFieldAttr getstype(int WhichField) {
        // Maps a field number to its attribute, length type and maximum length. The maximum is in
        // bytes for Attr_a and Attr_b and in digits for Attr_n. A field with no case gets the
        // DEFFieldAttr exactly as constructed, and a new object is built on every call.
        DEFFieldAttr FSAtr = new DEFFieldAttr();
        switch (WhichField) {
            case 1: {
                // Field 1 is marked unused, so UnPack8583 consumes no input for its bitmap bit,
                // and Pack8583's loop starts at field 2.
                FSAtr.DataAttr = Attr_UnUsed;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 16;
                break;
            }
            case 2: {

                // Up to 32 digits behind a one-byte BCD digit count.
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 32;
                break;
            }
            case 3: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 6;
                break;

            }
            case 4: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 12;
                break;
            }
            case 11: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 6;
                break;
            }
            case 12: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 6;
                break;
            }
            case 13: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 14: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 15: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 4;


                break;
            }


            case 22:    /* 服务点输入方式码 */ {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 23:    /* 卡序列号 */ {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 25:    /* 服务点条件码 */ {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 2;
                break;
            }
            case 26: {

                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 2;

                break;
            }
            case 31:
            {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 8;
                break;
            }
            case 32:    /* 受理方标识码 */ {

                // Up to 11 digits behind a one-byte digit count, packed into at most 6 bytes.
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 11;

                break;
            }
            case 35: {

                // Up to 48 characters behind a one-byte count. Separator characters such as '='
                // are packed into a single nibble by aasc_to_bcd.
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 48;

                break;
            }
            case 36: {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 112;
                break;
            }
            case 37:    /* 参考序号 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 12;

                break;
            }
            case 38:    /* 授权标识应答 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 6;

                break;
            }
            case 39:    /* 应答码 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 2;

                break;
            }
            case 41:    /* 受卡机（统一编码）终端标识码 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 8;

                break;
            }
            case 42:
            {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 15;

                break;
            }
            case 44:    /* 响应数据 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 25;

                break;
            }
            case 45: {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 255;

                break;
            }
            case 46: {
                // Binary var2 fields of up to 255 bytes, which FiledSetValues accepts as up to 510
                // hex characters.
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 255;
                break;
            }
            case 47: {
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 255;

                break;
            }
            case 48:    /* 附加数据 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = LEN_FIELD48;

                break;
            }
            case 49:    /* 交易货币代码 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 3;

                break;
            }
            case 52:    /* 个人识别码 */ {
                // 8 bytes on the wire, so FiledSetValues requires exactly 16 hex characters and
                // Pack8583 writes 8 bytes with no prefix.
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 8;

                break;
            }
            case 53:    /* 安全控制信息 */ {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_fix;
                // 16 digits, packed into 8 BCD bytes with no prefix.
                FSAtr.DataMaxLen = 16;

                break;
            }
            case 54:    /* 附加金额 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 40;

                break;
            }
            case 55:    /* 标准IC卡数据 */ {
                // IC card data of up to 512 bytes on the wire, staged and unpacked as up to 1024
                // hex characters.
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 512;

                break;
            }
            case 58: {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 100;

                break;
            }
            case 59:    /* 保留 */ {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 1044;

                break;
            }
            case 60: {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 128;

                break;
            }
            case 61: {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 30;

                break;
            }
            case 62:
            {
                // Field 62's layout depends on CAandEmvDownLoadFlag at the time of this call: zero
                // gives plain bytes, and any other value gives hex text packed to binary.
                // FiledSetValues stores the attribute it got here, so changing the flag after
                // staging leaves the staged attribute as it was.
                if (CAandEmvDownLoadFlag == 0) {
                    FSAtr.DataAttr = Attr_a;
                    FSAtr.DataType = Attr_var2;
                    FSAtr.DataMaxLen = LEN_FIELD62;
                } else {

                    FSAtr.DataAttr = Attr_b;
                    FSAtr.DataType = Attr_var2;
                    FSAtr.DataMaxLen = LEN_FIELD62;

                }

                break;
            }
            case 63: {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = LEN_FIELD63;

                break;
            }
            case 64: {
                // 8 binary bytes. Pack8583 stops at field 63 and FiledSetValues rejects field 64,
                // so on sending only its bitmap bit is set, through SetMacBitMap. UnPack8583 still
                // consumes its 8 bytes when the bit is present.
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 8;
                break;
            }
            case 121:
            {
                // Entries 100, 121 to 123 and 128 are reachable only by direct getstype calls,
                // since the other methods stop at or reject field numbers above 63 or 64.
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 30;
                break;
            }
            case 122:
            {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 30;
                break;
            }
            case 123:
            {
                FSAtr.DataAttr = Attr_a;
                FSAtr.DataType = Attr_var2;
                FSAtr.DataMaxLen = 30;
                break;
            }

            case 100:    /* 保留 */ {
                FSAtr.DataAttr = Attr_n;
                FSAtr.DataType = Attr_var1;
                FSAtr.DataMaxLen = 11;

                break;
            }
            case 128: {
                FSAtr.DataAttr = Attr_b;
                FSAtr.DataType = Attr_fix;
                FSAtr.DataMaxLen = 8;
                break;
            }
        }
        return FSAtr;
    }


    /**
     * Pack 8583 init.
     */
    public void pack8583init() {
        // Resets every cursor, bitmap word and buffer, so it must run before each new outgoing
        // message. Without it, Pack8583 would append after the previous body and OR bits into the
        // previous bitmap. The zero fill of Pack8583Buffs also supplies the zero field byte that
        // ends Pack8583's scan.
        bitmapHH = 0;
        bitmapHL = 0;
        bitmapLH = 0;
        bitmapLL = 0;
        bitmapHH2 = 0;
        bitmapHL2 = 0;
        bitmapLH2 = 0;
        bitmapLL2 = 0;
        sendindex = 0;
        LocalIndex = 0;
        UnPackLocalIndex = 0;
        Arrays.fill(Pack8583Buffs, (byte) 0);
        Arrays.fill(UNPack8583Buffs, (byte) 0);
        Arrays.fill(Send8583Buff, (byte) 0);
        // Clearing RecMsgType makes GetRecMsgType and JGetRecMsgType report no message until the
        // next UnPack8583.
        RecMsgType[0] = (byte) 0x00;
        RecMsgType[1] = (byte) 0x00;


    }


    /**
     * Set 8583 fild 62 flag.
     *
     * @param f the f
     */
    public void Set8583Fild62Flag(byte f) {
        // Affects later getstype calls for field 62, in FiledSetValues and UnPack8583, and
        // Pack8583's Attr_a branch for field 62. Pack8583 tests for exactly 1, while getstype
        // tests for any nonzero value.
        CAandEmvDownLoadFlag = f;
    }

    /**
     * Pack 8583 int.
     *
     * @return the int
     */
    public int Pack8583() {
        // Emits staged fields in ascending field order from 2 to 63, whatever order FiledSetValues
        // staged them in, by rescanning the staging buffer from its start for each number. Each
        // match sets its bitmap bit and appends the encoded field at sendindex. Always returns 0.
        int tempindex = 0;
        int j = 0;
        int k = 0;

        int t = 0;
        int TempFV = 0;
        //字段顺序位数 2-63  根据域值类型进行拆解字段
        //不同的字段有不同的类型 需要不同的处理
        for (int FiledV = 2; FiledV <= 63; FiledV++) {
            tempindex = 0;
            while (true) {//分离出每个字段存入新的Buff
                // The staging buffer is zero after the last record, because pack8583init and
                // FiledSetValues both zero-fill it. A zero field byte therefore means this field
                // number was not staged.
                TempFV = Pack8583Buffs[tempindex++];
                if (TempFV == 0) {
                    break;
                }
                if (TempFV != FiledV) {
                    // For a record of another field, skip its attribute and type bytes, read its
                    // big-endian length and jump over its data. Java bytes are signed, so 256 is
                    // added to negative values to recover 0 to 255.
                    tempindex = tempindex + 2;//skip attribute and type
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j = Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = Pack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j |= Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= Pack8583Buffs[tempindex - 1];
                    }


                    tempindex = tempindex + j;
                    continue;
                }

                // SetBitmapbit runs only for staged fields, so the bitmap names exactly the fields
                // encoded into the body.
                t = TempFV;
                SetBitmapbit(t);
                // t and k are reused here for the record's attribute and length type as
                // FiledSetValues stored them. getstype is not consulted again.
                t = Pack8583Buffs[tempindex++];//attribute
                k = Pack8583Buffs[tempindex++];//type

                if (Pack8583Buffs[tempindex++] < 0) {
                    j = Pack8583Buffs[tempindex - 1] + 256;
                } else {
                    j = Pack8583Buffs[tempindex - 1];
                }
                j = j << 8;
                if (Pack8583Buffs[tempindex++] < 0) {
                    j |= Pack8583Buffs[tempindex - 1] + 256;
                } else {
                    j |= Pack8583Buffs[tempindex - 1];
                }

                // j is the staged length: hex characters for Attr_b, digits for Attr_n and bytes
                // for Attr_a.
                switch (t) {
                    case Attr_b://binary, hex text packed to BCD

                        switch (k) {
                            case Attr_var2:       //VAR开头，先转换为BCD
                                // For binary fields the prefix counts bytes, half the hex
                                // characters. For example, 240 staged hex characters give the
                                // prefix 120 followed by 120 data bytes.
                                IntToBcd(Send8583Buff, sendindex, j / Attr_fix, 2);
                                sendindex = sendindex + 2;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                sendindex = sendindex + j / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                            case Attr_fix:
                                // Fixed binary fields have no prefix. Field 52's 16 hex characters
                                // become 8 bytes.
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);//BCD
                                sendindex = sendindex + j / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, j / Attr_fix, 1);
                                sendindex = sendindex + 1;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                sendindex = sendindex + j / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                        }

                        break;

                    case Attr_n://numeric
                        switch (k) {
                            case Attr_var2:       //VAR开头，先转换为BCD
                                // Numeric prefixes count digits, and the data takes the digit
                                // count rounded up to whole bytes. 19 digits give the prefix 19
                                // and 10 bytes, the last one padded with a zero low nibble by
                                // AscToBcd.
                                IntToBcd(Send8583Buff, sendindex, j, 2);
                                sendindex = sendindex + 2;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                sendindex = sendindex + (j + Attr_fix - 1) / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                            case Attr_fix:
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                sendindex = sendindex + (j + Attr_fix - 1) / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, j, 1);
                                sendindex = sendindex + 1;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                sendindex = sendindex + (j + Attr_fix - 1) / Attr_fix;
                                tempindex = tempindex + j;
                                break;
                        }

                        break;
                    case Attr_a://copied as is

                        switch (k) {
                            case Attr_var2:       //VAR开头，先转换为BCD
                                // A field 62 record staged as Attr_a is packed as hex text when
                                // the flag is exactly 1 at packing time. In that case its byte
                                // prefix is half the staged length.
                                if ((FiledV == 62) && (CAandEmvDownLoadFlag == 1)) {
                                    IntToBcd(Send8583Buff, sendindex, j / Attr_fix, 2);
                                    sendindex = sendindex + 2;
                                    ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, j);
                                    sendindex = sendindex + j / Attr_fix;
                                    tempindex = tempindex + j;

                                } else {

                                    // Other Attr_a var2 fields get a prefix holding the byte
                                    // count, followed by the GBK bytes unchanged.
                                    IntToBcd(Send8583Buff, sendindex, j, 2);
                                    sendindex = sendindex + 2;
                                    System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, j);//*put Buffer

                                    sendindex = sendindex + j;
                                    tempindex = tempindex + j;
                                }
                                break;
                            case Attr_fix:
                                // Fixed text fields are copied with no prefix. FiledSetValues has
                                // already enforced the exact length, for example 8 bytes for field
                                // 41.
                                System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, j);//*put Buffer

                                sendindex = sendindex + j;
                                tempindex = tempindex + j;
                                break;
                            case Attr_var1:
                                // A one-byte prefix followed by the raw bytes, as used by fields
                                // 44 and 45.
                                IntToBcd(Send8583Buff, sendindex, j, 1);
                                sendindex = sendindex + 1;
                                System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, j);//*put Buffer
                                sendindex = sendindex + j;
                                tempindex = tempindex + j;
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }


        }
        return 0;
    }


    /**
     * Set bitmapbit int.
     *
     * @param field the field
     * @return the int
     */
    public int SetBitmapbit(int field) {
        //----------这里就让field直接为实际的域值了----------
        int wordIndex = field / 0x08;
        int bitOffset = field % 0x08;
        // Sets the field's bit in one of the four words by shifting 0x8000 right by the field's
        // position within its group of 16. Field 3 gives 0x2000 in bitmapHH, field 17 gives 0x8000
        // in bitmapHL, field 48 gives 0x0001 in bitmapLH and field 63 gives 0x0002 in bitmapLL.
        long temp = 0x8000;

        // Field 64 and above return _ERR_SetBitmapbit, so the bit for field 64 is set separately
        // by SetMacBitMap.
        if (field > _FIELDLEN)
            return _ERR_SetBitmapbit;
        if (field > 0x30) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x30 - 0x01);
            bitmapLL |= temp;
        } else if (field > 0x20) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x20 - 0x01);
            bitmapLH |= temp;
        } else if (field > 0x10) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x10 - 0x01);
            bitmapHL |= temp;
        } else {
            // Field 0 also lands in this branch and keeps temp at 0x8000, which is the bit of
            // field 1.
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x01);
            bitmapHH |= temp;

        }

        return 0;
    }

    /**
     * Set mac bit map.
     */
    public void SetMacBitMap() {
        // 0x0001 in bitmapLL is field 64, the last bitmap bit. Call this between pack8583init,
        // which clears the bitmap, and pack8583end, which serializes it.
        bitmapLL |= 0x01;
    }


    /**
     * Gets f dof send.
     *
     * @param Field the field
     * @param Out   the out
     * @return the f dof send
     */
    public int GetFDofSend(int Field, byte[] Out) {
        // Walks the staged records in Pack8583Buffs up to LocalIndex and copies the data of the
        // matching field into Out from index 0, returning its byte count. Returns -1 when the
        // field is not staged and _ERR_FiledSetValues for a number above 63. Out must be large
        // enough for the data.
        int j = 0;
        byte[] tlen = new byte[2];
        int tempindex = 0;
        getstype(Field);
        if (Field > _FIELDLEN)  //ERR
            return _ERR_FiledSetValues;
        if (LocalIndex > _START8583INDEX)
        {
            //field position
            while (tempindex < LocalIndex) {
                tlen[0] = 0x00;
                tlen[1] = 0x00;
                // Out receives the staged characters (hex text for Attr_b, ASCII digits for
                // Attr_n), not the wire encoding.
                if (Pack8583Buffs[tempindex++] == Field) {
                    tempindex = tempindex + 2;//skip attribute and type
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j = Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = Pack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j |= Pack8583Buffs[tempindex - 1] + 256;//valid len
                    } else {
                        j |= Pack8583Buffs[tempindex - 1];
                    }
                    System.arraycopy(Pack8583Buffs, tempindex, Out, 0, j);
                    return j;
                } else {

                    tempindex = tempindex + 2;//skip attribute and type

                    if (Pack8583Buffs[tempindex++] < 0) {
                        j = Pack8583Buffs[tempindex - 1] + 256;//下一個不是用域值 而是len了
                    } else {
                        j = Pack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j |= Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= Pack8583Buffs[tempindex - 1];
                    }
                    tempindex += j;
                }
            }
        }

        return -1;
    }


    /**
     * Filed set values int.
     *
     * @param WhichField the which field
     * @param StrFields  the str fields
     * @return the int
     */
    public int FiledSetValues(byte WhichField, String StrFields) {

        // Stages a value as GBK bytes in Pack8583Buffs. An existing record for the same field has
        // its data and length replaced in place; otherwise a new record is appended at LocalIndex
        // after the length checks. Returns 0 on success, -1 for an empty string,
        // _ERR_FiledSetValues above field 63 and _ERR_FieldLen for an encoding failure or a bad
        // length.
        int j = 0;
        byte[] tempbuffs;
        byte[] byteFields;
        try {
            byteFields = StrFields.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return _ERR_FieldLen;
        }
        tempbuffs = new byte[_PACKBUFFLEN];//创建新buff

        // An empty value is refused, so no zero-length record is ever created.
        if (StrFields.length() == 0)
            return -1;
        DEFFieldAttr FSAtr = getstype(WhichField);
        if (WhichField > _FIELDLEN)  //ERR
            return _ERR_FiledSetValues;
        int tempindex = 0;
        if (LocalIndex > _START8583INDEX)
        {
            //field position
            while (tempindex < LocalIndex) {
                // Replacing a record keeps its position and its attribute and type bytes. Only the
                // length and the data change.
                if (Pack8583Buffs[tempindex++] == WhichField) {
                    tempindex = tempindex + 2;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j = Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = Pack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j |= Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= Pack8583Buffs[tempindex - 1];
                    }
                    Arrays.fill(tempbuffs, (byte) 0);
                    // len1 is the size of everything after the old data. For example, with
                    // LocalIndex 60 and old data ending at 40, 20 bytes are saved before the new
                    // data is written over them.
                    int len1 = LocalIndex - tempindex - j;
                    System.arraycopy(Pack8583Buffs, tempindex + j, tempbuffs, 0, len1);
                    // Step back to the two length bytes so the new length overwrites the old one.
                    tempindex = tempindex - 2;
                    try {
                        j = StrFields.getBytes("GBK").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.printLog(e.toString());
                    }

                    Pack8583Buffs[tempindex++] = (byte) (j >> 8);
                    Pack8583Buffs[tempindex++] = (byte) j;
                    System.arraycopy(byteFields, 0, Pack8583Buffs, tempindex, j);
                    tempindex += j;
                    // Zero the bytes from the end of the new data to the old end of staging, then
                    // put the saved records right after the new data. If the value shrinks by 2
                    // bytes, the old last 2 bytes end up zero, which keeps the terminator Pack8583
                    // relies on.
                    Arrays.fill(Pack8583Buffs, tempindex, Math.max(tempindex, LocalIndex), (byte) 0);
                    System.arraycopy(tempbuffs, 0, Pack8583Buffs, tempindex, len1);

                    // LocalIndex grows or shrinks by the difference between the new and old
                    // lengths.
                    LocalIndex = tempindex + len1;
                    return 0;
                } else {
                    tempindex = tempindex + 2;

                    if (Pack8583Buffs[tempindex++] < 0) {
                        j = Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = Pack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        j |= Pack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= Pack8583Buffs[tempindex - 1];
                    }
                    tempindex += j;
                }
            }
        }

        try {
            j = StrFields.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.printLog(e.toString());
        }

        // Binary fields are staged as hex text, two characters per wire byte, so their limit is
        // doubled. Field 55 accepts up to 1024 characters.
        if (FSAtr.DataAttr == Attr_b) {
            if (j > FSAtr.DataMaxLen * 2) {
                return _ERR_FieldLen;
            }
        } else if (j > FSAtr.DataMaxLen) {
            return _ERR_FieldLen;//8583的最大限制
        }
        // Fixed fields must match exactly: field 4 needs 12 digits and field 52 needs 16 hex
        // characters. A shorter value such as "100" for field 4 returns _ERR_FieldLen.
        if (FSAtr.DataType == Attr_fix
                && j != (FSAtr.DataAttr == Attr_b ? FSAtr.DataMaxLen * 2 : FSAtr.DataMaxLen)) {
            return _ERR_FieldLen;
        }
        // Attribute and type are taken from getstype now, so Pack8583 later encodes the field by
        // the rules in force at staging time, including the field 62 flag.
        Pack8583Buffs[LocalIndex++] = WhichField;
        Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataAttr;
        Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataType;
        if (FSAtr.DataType == Attr_fix)
        {
            if (FSAtr.DataAttr == Attr_b) {
                if (FSAtr.DataMaxLen * 2 != j)
                    return _ERR_FieldLen;
                Pack8583Buffs[LocalIndex++] = (byte) ((FSAtr.DataMaxLen * 2) >> 8);
                Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen * 2);
            } else {
                if (FSAtr.DataMaxLen != j)
                    return _ERR_FieldLen;
                Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
                Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen);
            }
        } else {
            Pack8583Buffs[LocalIndex++] = (byte) (j >> 8);
            Pack8583Buffs[LocalIndex++] = (byte) (j);
        }

        System.arraycopy(byteFields, 0, Pack8583Buffs, LocalIndex, j);

        LocalIndex += j;
        return 0;
    }

    /**
     * Pack 8583 end.
     *
     * @param StrMsgType the str msg type
     * @param StrTpdu    the str tpdu
     * @param St8583Head the st 8583 head
     */
    public void pack8583end(String StrMsgType, String StrTpdu, String St8583Head) {
        // Prepends a 21-byte header to the body Pack8583 left: 5 TPDU bytes, 6 head bytes and 2
        // message-type bytes, each packed from hex text, then the 8 bitmap bytes. StrTpdu,
        // St8583Head and StrMsgType must be hex strings of even length with at least 10, 12 and 4
        // characters, or the BCD indexing throws. For example, "0200" becomes 0x02 0x00. Call it
        // once per message; a second call would prepend a second header.
        int index = 0;//创建一个新的buff  copy 原来的buff到新的buff并在buff头部插入tpdu和8583head和类型和域头
        byte[] AscMsgTpye = StrMsgType.getBytes();
        byte[] AscTpdu = StrTpdu.getBytes();
        byte[] AscSt8583Head = St8583Head.getBytes();
        int FieldLen = 8;
        // FieldLen 8 reserves room for the bitmap. Only the first 21 bytes of tempbuffs are copied
        // out, however long the strings are.
        byte[] tempbuffs = new byte[AscMsgTpye.length / 2 + AscTpdu.length / 2 + AscSt8583Head.length / 2 + FieldLen];

        byte[] BCD = new byte[AscTpdu.length / 2];
        //转BCD获取TPDU
        AscToBcd(BCD, AscTpdu, AscTpdu.length);
        tempbuffs[index++] = BCD[0];
        tempbuffs[index++] = BCD[1];
        tempbuffs[index++] = BCD[2];
        tempbuffs[index++] = BCD[3];
        tempbuffs[index++] = BCD[4];

        BCD = new byte[AscSt8583Head.length / 2];
        AscToBcd(BCD, AscSt8583Head, AscSt8583Head.length);

        tempbuffs[index++] = BCD[0];
        tempbuffs[index++] = BCD[1];
        tempbuffs[index++] = BCD[2];
        tempbuffs[index++] = BCD[3];
        tempbuffs[index++] = BCD[4];
        tempbuffs[index++] = BCD[5];


        BCD = new byte[AscMsgTpye.length / 2];
        AscToBcd(BCD, AscMsgTpye, AscMsgTpye.length);//message type

        tempbuffs[index++] = BCD[0];
        tempbuffs[index++] = BCD[1];
        //*设置MAP
        tempbuffs[index++] = (byte) (bitmapHH >> 8);
        tempbuffs[index++] = (byte) bitmapHH;
        tempbuffs[index++] = (byte) (bitmapHL >> 8);
        tempbuffs[index++] = (byte) bitmapHL;
        tempbuffs[index++] = (byte) (bitmapLH >> 8);
        tempbuffs[index++] = (byte) bitmapLH;
        tempbuffs[index++] = (byte) (bitmapLL >> 8);
        tempbuffs[index++] = (byte) bitmapLL;

        // System.arraycopy copies overlapping ranges of one array as if through a temporary copy,
        // so the body moves right by the header length intact before the header is written at the
        // front.
        System.arraycopy(Send8583Buff, 0, Send8583Buff, index, sendindex);
        System.arraycopy(tempbuffs, 0, Send8583Buff, 0, index);//put TPDU 8583 und len to Head of Send8583Buff
        // sendindex now counts header plus body, which is the length GetPack8583Data returns.
        sendindex += index;


    }


    /**
     * Gets pack 8583 data.
     *
     * @param out the out
     * @return the pack 8583 data
     */
    public int GetPack8583Data(byte[] out) {
        // Copies the finished message and returns its length. out must hold sendindex bytes, and
        // the result is complete only after pack8583end.
        System.arraycopy(Send8583Buff, 0, out, 0, sendindex);
        return sendindex;
    }

    /**
     * Gets f use cur f.
     *
     * @param field the field
     * @return the f use cur f
     */
    public int GetFUseCurF(byte field) {
        // ORs a bit into the outgoing bitmap words rather than testing one, using inclusive
        // boundaries (field >= 48 and so on). Field 20 shifts 0x8000 right by 3 and sets 0x1000 in
        // bitmapHH, and field 5 sets 0x0800 in bitmapHL.
        byte wordIndex = (byte) (field / 0x08);
        byte bitOffset = (byte) (field % 0x08);

        long temp = 0x8000;
        // Returns _ERR_SetBitmapbit above field 63, and 0 otherwise.
        if (field > _FIELDLEN)
            return _ERR_SetBitmapbit;
        if (field >= 48) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x30 - 0x01);
            bitmapLL |= temp;
        } else if (field >= 32) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x20 - 0x01);
            bitmapLH |= temp;
        } else if (field >= 16) {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x10 - 0x01);
            bitmapHH |= temp;
        } else {
            if (field == 0x00)
                temp = temp;
            else
                temp >>= (field - 0x01);
            bitmapHL |= temp;
        }

        return 0;
    }

    /**
     * Gets rec msg type.
     *
     * @param out the out
     * @return the rec msg type
     */
    public int GetRecMsgType(byte[] out) {
        // out must hold at least 2 bytes. The two raw BCD bytes are copied even when -1 is
        // returned for no message.
        out[0] = RecMsgType[0];
        out[1] = RecMsgType[1];
        if (out[0] == 0 && out[1] == 0)
            return -1;
        return 0;
    }

    /**
     * Gets filed data.
     *
     * @param Field the field
     * @param Out   the out
     * @return the filed data
     */
    public int GetFiledData(int Field, byte[] Out) {
        // Performs the same record walk as GetFDofSend, but over what UnPack8583 stored in
        // UNPack8583Buffs up to UnPackLocalIndex. Returns the data length copied to Out, -1 when
        // the field was absent from the last message, and _ERR_FiledSetValues above 63. Binary and
        // numeric values come back as the hex or digit characters UnPack8583 expanded them to.
        int j = 0;
        byte[] tlen = new byte[2];
        int tempindex = 0;
        getstype(Field);
        if (Field > _FIELDLEN)  //ERR
            return _ERR_FiledSetValues;
        if (UnPackLocalIndex > _START8583INDEX)
        {
            //field position
            while (tempindex < UnPackLocalIndex) {
                tlen[0] = 0x00;
                tlen[1] = 0x00;
                if (UNPack8583Buffs[tempindex++] == Field) {
                    tempindex = tempindex + 1/*attribute*/ + 1/*type*/;
                    if (UNPack8583Buffs[tempindex++] < 0) {
                        j = UNPack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = UNPack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (UNPack8583Buffs[tempindex++] < 0) {
                        j |= UNPack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= UNPack8583Buffs[tempindex - 1];
                    }
                    System.arraycopy(UNPack8583Buffs, tempindex, Out, 0, j);
                    return j;
                } else {
                    tempindex = tempindex + 2;
                    if (UNPack8583Buffs[tempindex++] < 0) {
                        j = UNPack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j = UNPack8583Buffs[tempindex - 1];
                    }
                    j = j << 8;
                    if (UNPack8583Buffs[tempindex++] < 0) {
                        j |= UNPack8583Buffs[tempindex - 1] + 256;
                    } else {
                        j |= UNPack8583Buffs[tempindex - 1];
                    }
                    tempindex += j;
                }
            }
        }

        return -1;
    }

    /**
     * Gets mac true.
     *
     * @return the mac true
     */
    public Boolean GetMacTrue() {
        // Reflects the field 64 bit of the last message passed to UnPack8583, and is false before
        // any message arrives.
        return BFmac;
    }

    /**
     * Un pack 8583.
     *
     * @param pd   the pd
     * @param pLen the p len
     */
    public void UnPack8583(byte[] pd, int pLen) {
        // Parses a received message whose layout matches what pack8583end builds: 21 header bytes,
        // then the fields named by the bitmap, decoded in field order into records. It returns
        // silently on any length problem, keeping the records already decoded, so a missing field
        // shows up only as -1 from GetFiledData.
        Boolean DoField = false;
        long BMHH, BMHL, BMLH, BMLL;
        long BMHH2 = 0, BMHL2 = 0, BMLH2 = 0, BMLL2 = 0;
        int pindex = 0;
        int templen = 0;

        byte[] bs = new byte[5];
        byte[] AscPayEnv = new byte[6];
        // limit guards against a pLen larger than the array. 21 is the 5 TPDU, 6 head, 2
        // message-type and 8 bitmap bytes, and a shorter message leaves all unpack state
        // untouched.
        int limit = Math.min(pLen, pd.length);
        if (limit < 21) {
            return;
        }
        //* get  tpdu

        bs[0] = pd[pindex++];//tpdu
        bs[1] = pd[pindex++];
        bs[2] = pd[pindex++];
        bs[3] = pd[pindex++];
        bs[4] = pd[pindex++];

        AscPayEnv[0] = pd[pindex++];
        AscPayEnv[1] = pd[pindex++];
        AscPayEnv[2] = pd[pindex++];
        AscPayEnv[3] = pd[pindex++];
        AscPayEnv[4] = pd[pindex++];
        AscPayEnv[5] = pd[pindex++];

        // pindex is now 11, past the TPDU and head. The message type is kept as its two raw BCD
        // bytes.
        RecMsgType[0] = pd[pindex++];//type
        RecMsgType[1] = pd[pindex++];


        // The bitmap is read as four big-endian 16-bit words, adding 256 to negative bytes to undo
        // Java's signed byte.
        if (pd[pindex++] < 0) {
            BMHH = pd[pindex - 1] + 256;
        } else {
            BMHH = pd[pindex - 1];
        }

        BMHH = BMHH << 8;
        if (pd[pindex++] < 0) {
            BMHH |= pd[pindex - 1] + 256;
        } else {
            BMHH |= pd[pindex - 1];
        }

        if (pd[pindex++] < 0) {
            BMHL = pd[pindex - 1] + 256;
        } else {
            BMHL = pd[pindex - 1];
        }
        BMHL = BMHL << 8;
        if (pd[pindex++] < 0) {
            BMHL |= pd[pindex - 1] + 256;
        } else {
            BMHL |= pd[pindex - 1];
        }


        if (pd[pindex++] < 0) {
            BMLH = pd[pindex - 1] + 256;
        } else {
            BMLH = pd[pindex - 1];
        }

        BMLH = BMLH << 8;
        if (pd[pindex++] < 0) {
            BMLH |= pd[pindex - 1] + 256;
        } else {
            BMLH |= pd[pindex - 1];
        }


        if (pd[pindex++] < 0) {
            BMLL = pd[pindex - 1] + 256;
        } else {
            BMLL = pd[pindex - 1];
        }
        BMLL = BMLL << 8;
        if (pd[pindex++] < 0) {
            BMLL |= pd[pindex - 1] + 256;
        } else {
            BMLL |= pd[pindex - 1];
        }


        //* get field

        UnPackLocalIndex = 0;
        // TempL tests the top bit of the current 16-bit word. Shifting the word left after each
        // test brings the next field's bit to 0x8000, so F is always i + 1. Bits pushed above 16
        // stay in the long but are never tested.
        long TempL = 0x8000;
        byte F = 0x01;

        // This is taken before the loop shifts BMLL left, while bit 0x0001 still holds field 64.
        BFmac = (BMLL & 0x01) == 0x01;

        // i runs from 0 to 63, covering fields 1 to 64 from the four words read above.
        for (int i = 0; i <= _FIELDLEN; i++) {

            if (i < 0x10) {
                if ((BMHH & TempL) != 0) {
                    DoField = true;
                }
                BMHH <<= 1;
            } else if (i < 0x20) {
                if ((BMHL & TempL) != 0) {
                    DoField = true;
                }
                BMHL <<= 1;
            } else if (i < 0x30) {
                if ((BMLH & TempL) != 0) {
                    DoField = true;
                }
                BMLH <<= 1;
            } else if (i < 0x40) {
                if ((BMLL & TempL) != 0) {
                    DoField = true;
                }
                BMLL <<= 1;
            } else if (i < 0x50) {
                if ((BMHH2 & TempL) != 0) {
                    DoField = true;
                }
                BMHH2 <<= 1;
            } else if (i < 0x60) {
                if ((BMHL2 & TempL) != 0) {
                    DoField = true;
                }
                BMHL2 <<= 1;
            } else if (i < 0x70) {
                if ((BMLH2 & TempL) != 0) {
                    DoField = true;
                }
                BMLH2 <<= 1;
            } else {
                if ((BMLL2 & TempL) != 0) {
                    DoField = true;
                }
                BMLL2 <<= 1;
            }

            if (DoField) {


                // getstype is called for every present field, so field 62's layout follows
                // CAandEmvDownLoadFlag at unpacking time.
                DEFFieldAttr FSAtr = getstype(F);

                switch (FSAtr.DataAttr) {
                    case Attr_b:
                        UNPack8583Buffs[UnPackLocalIndex++] = F;

                        switch (FSAtr.DataType) {
                            case Attr_var2:
                                // For binary var2 fields, the two-byte prefix counts bytes and is
                                // checked against DataMaxLen before anything is copied. For
                                // example, 0x01 0x20 means 120 bytes read and 240 hex characters
                                // stored.
                                if (pindex + 2 > limit) {
                                    return;
                                }
                                templen = BcdToInt(pd, pindex, 2);
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 2 + templen, limit, templen * Attr_fix)) {
                                    return;
                                }
                                pindex = pindex + 2;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((templen * Attr_fix) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen * Attr_fix);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen * Attr_fix);
                                UnPackLocalIndex += templen * Attr_fix;
                                pindex += templen;

                                break;
                            case Attr_fix:
                                // For fixed binary fields such as 52 or 64, DataMaxLen bytes
                                // become twice as many hex characters.
                                if (!canUnpack(pindex + FSAtr.DataMaxLen, limit, FSAtr.DataMaxLen * Attr_fix)) {
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((FSAtr.DataMaxLen * Attr_fix) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen * Attr_fix);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen * Attr_fix);
                                UnPackLocalIndex += FSAtr.DataMaxLen * Attr_fix;
                                pindex += FSAtr.DataMaxLen;
                                break;
                            case Attr_var1:
                                if (pindex + 1 > limit) {
                                    return;
                                }
                                templen = BcdToInt(pd, pindex, 1);
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 1 + templen, limit, templen * Attr_fix)) {
                                    return;
                                }
                                pindex = pindex + 1;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((templen * Attr_fix) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen * Attr_fix);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen * Attr_fix);
                                UnPackLocalIndex += templen * Attr_fix;
                                pindex += templen;
                                break;
                            default:
                                break;
                        }
                        break;
                    case Attr_n:

                        UNPack8583Buffs[UnPackLocalIndex++] = F;//1位field

                        switch (FSAtr.DataType) {
                            case Attr_var2:
                                if (pindex + 2 > limit) {
                                    return;
                                }
                                // For numeric var fields, the prefix counts digits and the data
                                // occupies the digit count rounded up to bytes. 19 digits read 10
                                // bytes and store 19 characters, dropping the pad nibble of the
                                // last byte.
                                templen = BcdToInt(pd, pindex, 2);
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 2 + (templen + Attr_fix - 1) / Attr_fix, limit, templen)) {
                                    return;
                                }
                                pindex = pindex + 2;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex += (templen + Attr_fix - 1) / Attr_fix;
                                break;
                            case Attr_fix:
                                // Every fixed numeric length in getstype is even, so the
                                // rounded-up source length checked here and the halved length
                                // added to pindex below agree.
                                if (!canUnpack(pindex + (FSAtr.DataMaxLen + Attr_fix - 1) / Attr_fix, limit, FSAtr.DataMaxLen)) {
                                    return;
                                }

                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen);


                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
                                UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen / Attr_fix;
                                break;
                            case Attr_var1:
                                if (pindex + 1 > limit) {
                                    return;
                                }
                                templen = BcdToInt(pd, pindex, 1);
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 1 + (templen + Attr_fix - 1) / Attr_fix, limit, templen)) {
                                    return;
                                }
                                pindex = pindex + 1;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex += (templen + Attr_fix - 1) / Attr_fix;
                                break;
                            default:
                                break;
                        }
                        break;
                    case Attr_z:
                        // only the field number is recorded, no data is parsed
                        UNPack8583Buffs[UnPackLocalIndex++] = F;
                        break;
                    case Attr_UnUsed:
                        // Field 1's bit is skipped without consuming input. continue bypasses the
                        // reset at the loop end, so both the reset and the increment are done
                        // here.
                        DoField = false;
                        F = (byte) (F + 0x01);
                        continue;
                    case Attr_a:
                        UNPack8583Buffs[UnPackLocalIndex++] = F;
                        switch (FSAtr.DataType) {
                            case Attr_var2:
                                if (pindex + 2 > limit) {
                                    return;
                                }
                                templen = BcdToInt(pd, pindex, 2);
                                // For text fields, the prefix counts bytes, which are copied
                                // unchanged.
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 2 + templen, limit, templen)) {
                                    return;
                                }
                                pindex = pindex + 2;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex += templen;
                                break;
                            case Attr_fix:
                                // Fixed text fields take exactly DataMaxLen bytes, for example 12
                                // for field 37 and 2 for field 39.
                                if (!canUnpack(pindex + FSAtr.DataMaxLen, limit, FSAtr.DataMaxLen)) {
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen);

                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
                                UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen;
                                break;
                            case Attr_var1:
                                if (pindex + 1 > limit) {
                                    return;
                                }
                                templen = BcdToInt(pd, pindex, 1);
                                if (templen > FSAtr.DataMaxLen
                                        || !canUnpack(pindex + 1 + templen, limit, templen)) {
                                    return;
                                }
                                pindex = pindex + 1;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex += templen;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reset the flag for the next bit. F advances in step with i.
            DoField = false;
            F = (byte) (F + 0x01);
        }
    }

    /**
     * J get filed data string.
     *
     * @param F      the f
     * @param getlen the getlen
     * @return the string
     */
    public String JGetFiledData(int F, int[] getlen) {
        // Fetches a received field as a String and puts GetFiledData's result in getlen[0], so
        // callers can tell -1 for an absent field apart from other outcomes. getlen needs at least
        // one element.
        String outstr;
        Arrays.fill(outd, (byte) 0);
        int ret;
        outstr = "";
        ret = GetFiledData(F, outd);
        getlen[0] = ret;
        if (ret > 0) {
            switch (F) {
                case 62: {
                    byte[] Asc;
                    // Field 62 is returned as the hexadecimal spelling of each stored byte, two
                    // characters per byte. For example, a stored 'A' (0x41) gives "41".
                    Asc = new byte[Math.max(1024, ret * 2)];
                    BcdToAsc(Asc, outd, ret * 2);
                    try {
                        outstr = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    try {
                        // Other fields decode all of outd. The zero fill above plus trim removes
                        // the padding, and trim also strips leading and trailing spaces from the
                        // value itself.
                        outstr = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    outstr = outstr.trim();
                    break;
            }
        } else {
            outstr = "";
        }
        return outstr;
    }

    /**
     * J get filed data string.
     *
     * @param F the f
     * @return the string
     */
    public String JGetFiledData(int F) {
        // Works like the two-argument form but does not report the length, and adds a case for
        // field 59.
        String outstr;
        Arrays.fill(outd, (byte) 0);
        int ret;
        outstr = "";
        ret = GetFiledData(F, outd);

        if (ret > 0) {
            switch (F) {
                // Field 59 is logged, hex-spelled like field 62, and decoded with the platform's
                // default charset instead of GBK.
                case 59: {
                    Log.printLog("59");
                    byte[] Asc;
                    Asc = new byte[2048];
                    BcdToAsc(Asc, outd, ret * 2);
                    outstr = new String(Asc);

                    break;
                }
                case 62: {
                    byte[] Asc;
                    Asc = new byte[2048];
                    BcdToAsc(Asc, outd, ret * 2);
                    try {
                        outstr = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    try {
                        outstr = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    outstr = outstr.trim();
                    break;
            }
        } else {
            outstr = "";
        }
        return outstr;
    }


    /**
     * J get f dof send string.
     *
     * @param F the f
     * @return the string
     */
    public String JGetFDofSend(int F) {
        // Does for staged outgoing values, read through GetFDofSend, what JGetFiledData does for
        // received ones, with the same field 62 hex spelling and the same trimming.
        String outstr;
        Arrays.fill(outd, (byte) 0);
        int ret;
        outstr = "";
        ret = GetFDofSend(F, outd);
        if (ret > 0) {
            switch (F) {
                case 62: {
                    byte[] Asc;
                    Asc = new byte[Math.max(1024, ret * 2)];
                    BcdToAsc(Asc, outd, ret * 2);
                    try {
                        outstr = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    try {
                        outstr = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    outstr = outstr.trim();
                    break;
            }
        } else {
            outstr = "";
        }
        return outstr;
    }

    /**
     * J get rec msg type string.
     *
     * @return the string
     */
    public String JGetRecMsgType() {
        // Returns the last received message type as four hex characters, so bytes 0x02 0x10 give
        // "0210". Returns an empty string when nothing has been received since pack8583init.
        String outstr;
        Arrays.fill(outd, (byte) 0);
        byte[] Asc;
        outstr = "";
        if (GetRecMsgType(outd) != -1) {
            Asc = new byte[4];
            BcdToAsc(Asc, outd, 4);

            try {
                outstr = new String(Asc, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            outstr = outstr.trim();
        } else {
            outstr = "";
        }
        return outstr;
    }

    /**
     * True when the source range ends within limit and the destination has room for the attribute,
     * type and two length bytes plus ascLen characters. The strict less-than keeps at least one
     * byte free after the record.
     */
    private boolean canUnpack(int srcEnd, int limit, int ascLen) {
        return srcEnd <= limit && UnPackLocalIndex + 4 + ascLen < UNPack8583Buffs.length;
    }

    /**
     * Converts two BCD digits to their value: 0x37 gives 3*10 + 7 = 37.
     */
    private byte bcd_to_byte(byte ucBcd) {
        return (byte) ((((ucBcd >> 4) & 0xF) * 10) + (ucBcd & 0xF));
    }

    /**
     * Reads iBcdLen BCD bytes as a base-100 number, most significant first, so 0x01 0x20 gives
     * 1*100 + 20 = 120. UnPack8583 checks that the prefix lies within limit before calling,
     * because the copy would otherwise throw.
     */
    private int BcdToInt(byte[] sBcdBuf, int Pindex, int iBcdLen) {
        int iValue = 0;
        byte[] Pbuff = new byte[iBcdLen];
        int index = 0;
        System.arraycopy(sBcdBuf, Pindex, Pbuff, index, iBcdLen);
        while (iBcdLen > 0) {
            iValue = iValue * 100;
            iValue += bcd_to_byte(Pbuff[index]);
            index++;
            iBcdLen--;
        }
        return iValue;
    }

    /**
     * Converts the low nibble to an uppercase hex character: 0x7 gives '7', and 0xB gives 0xB +
     * 0x41 - 0x0A = 0x42, which is 'B'.
     */
    private byte abcd_to_asc(byte ucBcd) {
        byte ucAsc;
        ucBcd = (byte) (ucBcd & 0x0F);
        if (ucBcd <= 0x09)
            ucAsc = (byte) (ucBcd + 0x30);
        else
            ucAsc = (byte) (ucBcd + 0x41 - 0x0a);

        return ucAsc;
    }

    /**
     * Expands each byte into two characters, high nibble first. An odd iAscLen takes only the high
     * nibble of the following byte, so 0x12 0x34 with iAscLen 3 gives "123". sBcdBuf must hold
     * (iAscLen + 1) / 2 bytes.
     */
    private void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
        int i, j;

        j = 0;
        for (i = 0; i < iAscLen / 2; i++) {
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0x0F));
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;


        }
        if (iAscLen % 2 != 0) {
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
        }
    }

    /**
     * Reads (iAscLen + 1) / 2 bytes at sBcdIndex and writes iAscLen characters at sAscIndex. It
     * goes through temporary arrays because BcdToAsc works from index 0.
     */
    private void BTAByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, ((iAscLen + 1) / 2));
        BcdToAsc(Asctemp, Bcdtemp, iAscLen);
        System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
    }

    /**
     * Converts a character to a nibble: '0' to '9' give 0 to 9, and 'A' to 'F' or 'a' to 'f' give
     * 10 to 15. ':' to '?' give 10 to 15 by subtracting 0x30, so '=' (0x3D) becomes 0xD. Any other
     * byte becomes 0xF.
     */
    private byte aasc_to_bcd(byte ucAsc) {
        byte ucBcd;

        if ((ucAsc >= 0x30) && (ucAsc <= 0x39))
            ucBcd = (byte) (ucAsc - 0x30);
        else if ((ucAsc >= 0x41) && (ucAsc <= 0x46))
            ucBcd = (byte) (ucAsc - 0x41 + 10);
        else if ((ucAsc >= 0x61) && (ucAsc <= 0x66))
            ucBcd = (byte) (ucAsc - 0x61 + 10);
        else if ((ucAsc > 0x39) && (ucAsc <= 0x3F))
            ucBcd = (byte) (ucAsc - 0x30);
        else
            ucBcd = (byte) 0x0F;
        return ucBcd;
    }

    /**
     * Packs character pairs into bytes, high nibble first. An odd length gives the last byte a
     * zero low nibble, so "123" becomes 0x12 0x30 and numeric values end up left-aligned. sBcdBuf
     * must hold (iAscLen + 1) / 2 bytes.
     */
    private void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
        int i, j;

        j = 0;
        for (i = 0; i < (iAscLen + 1) / 2; i++) {
            sBcdBuf[i] = (byte) (aasc_to_bcd(sAscBuf[j++]) << 4);
            if (j >= iAscLen)
                sBcdBuf[i] |= 0x00;
            else
                sBcdBuf[i] |= aasc_to_bcd(sAscBuf[j++]);
        }
    }

    /**
     * Reads iAscLen characters at sAscIndex and writes (iAscLen + 1) / 2 packed bytes at
     * sBcdIndex, through temporary arrays because AscToBcd works from index 0.
     */
    private void ATBByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Bcdtemp, Asctemp;
        Asctemp = new byte[iAscLen];
        Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sAscBuf, sAscIndex, Asctemp, 0, iAscLen);
        AscToBcd(Bcdtemp, Asctemp, iAscLen);
        System.arraycopy(Bcdtemp, 0, sBcdBuf, sBcdIndex, ((iAscLen + 1) / 2));
    }


    /**
     * Writes a BCD length prefix of iBcdLen bytes. It builds a pattern of 2 * iBcdLen zeros,
     * formats the value with Funs.FormatWithZero against that pattern, and packs the first 2 *
     * iBcdLen characters of the result. If that gives "0120" for 120 with two bytes, the output is
     * 0x01 0x20. Returns iBcdLen.
     */
    int IntToBcd(byte[] sBcdBuf, int index, int iSrcValue, int iBcdLen) {
        byte[] bcdtempBuf;
        bcdtempBuf = new byte[iBcdLen];
        String TempStr = "";
        for (int i = 0; i < iBcdLen * 2; i++) {
            TempStr += "0";
        }
        byte[] szAscBuf = Funs.FormatWithZero(iSrcValue + "", TempStr).getBytes();
        AscToBcd(bcdtempBuf, szAscBuf, iBcdLen * 2);
        System.arraycopy(bcdtempBuf, 0, sBcdBuf, index, iBcdLen);
        return iBcdLen;
    }


}
