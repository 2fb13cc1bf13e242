/*
 * Builds and parses ISO 8583 style messages: a 17-byte header (5 TPDU bytes, 2 bytes from a second
 * hex string, a 2-byte BCD message type and a 64-bit bitmap held in four 16-bit words), then field
 * data in ascending field order. FiledSetValues stores each outgoing field as a record of field
 * number, attribute, length type, 2-byte big-endian length and ASCII data in Pack8583Buffs.
 * Pack8583 turns the records into wire bytes in Send8583Buff from offset 17 and sets bitmap bits;
 * pack8583end then writes header and bitmap at offset 0, and GetPack8583Data copies the result
 * out. UnPack8583 decodes a received message into the same record layout in UNPack8583Buffs, read
 * back by GetFiledData and the JGetFiledData wrappers. pack8583init must run before each new
 * message, because the constructor leaves sendindex at 0 and records accumulate until the buffers
 * are cleared.
 */
package com.selderix.pos.ios8583.utils.kq;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class KqMyiso8583 {

    /**
     * Header length: 5 TPDU bytes + 2 bytes + 2 message-type bytes + 8 bitmap bytes = 17. Pack8583
     * starts writing field data here, and UnPack8583 rejects any buffer shorter than this.
     */
    public static final int _START8583INDEX = 17;
    /**
     * Offset just past the last record in Pack8583Buffs. New records are appended here, and
     * GetFDofSend and FiledSetValues stop their scans at it.
     */
    private int LocalIndex = 0;//存储指定信息索引
    /**
     * Offset just past the last record that UnPack8583 wrote into UNPack8583Buffs. GetFiledData
     * never reads beyond it.
     */
    private int UnPackLocalIndex = 0;
    /**
     * Next write position in Send8583Buff. Pack8583 advances it field by field, so after packing
     * it equals the full message length, header included.
     */
    private int sendindex = 0;

    /**
     * The 64 bitmap bits, 16 per word, most significant bit first: bitmapHH covers fields 1-16,
     * bitmapHL 17-32, bitmapLH 33-48 and bitmapLL 49-64. pack8583end writes each word as two
     * big-endian bytes.
     */
    private long bitmapHH = 0;
    private long bitmapHL = 0;
    private long bitmapLH = 0;
    private long bitmapLL = 0;

    //域说明保存到对应的结构体:
    //@ 1)数据属性
    //@ 2)数据类型(定长或变长)
    //@ 3)数据的最大长度

    public static final int Attr_UnUsed = 4;
    /**
     * Attribute codes and length-type codes share numbers: Attr_b and Attr_var2 are both 1,
     * Attr_fix and Attr_n both 2, Attr_var1 and Attr_z both 3. They stay apart only because each
     * record keeps attribute and type in separate bytes, and every switch tests one of them at a
     * time.
     */
    public static final int Attr_a = 7;//字母数字
    public static final int Attr_b = 1;//二进制
    public static final int Attr_fix = 2;//固定长
    public static final int Attr_n = 2;//数字
    public static final int Attr_var1 = 3;//一字节长度的变长
    public static final int Attr_var2 = 1;//两字节长度的变长
    public static final int Attr_z = 3;

    //各域长度
    public static final int LEN_ACQUIRER_ID = 11;
    public static final int LEN_ADD_RSP_DATA = 25;
    public static final int LEN_AUTH_CODE = 6;
    public static final int LEN_BITMAP = 8;
    public static final int LEN_CAPTURE_CODE = 2;
    public static final int LEN_CURRENCY_CODE = 4;
    public static final int LEN_ENTRY_MODE = 4;
    public static final int LEN_EXP_DATE = 4;
    public static final int LEN_EXP_PAN = 28;
    public static final int LEN_EXT_AMOUNT = 40;
    public static final int LEN_FIELD46 = 512;
    public static final int LEN_FIELD48 = 322;
    public static final int LEN_FIELD60 = 32;
    public static final int LEN_FIELD62 = 512;
    public static final int LEN_FIELD63 = 30;
    public static final int LEN_HUILV = 28;
    public static final int LEN_ICC_DATA = 255;
    public static final int LEN_INSTALLMENT = 3;
    public static final int LEN_LOCAL_DATE = 4;
    public static final int LEN_LOCAL_TIME = 6;
    public static final int LEN_MAC_DATA = 8;
    public static final int LEN_MERCHANT_ID = 15;
    public static final int LEN_MSG_CODE = 4;
    public static final int LEN_NII = 4;
    public static final int LEN_ORIGINAL_MSG = 30;
    public static final int LEN_PAN = 32;
    public static final int LEN_PAN_SEQ_NO = 4;
    public static final int LEN_PIN_DATA = 8;
    public static final int LEN_POS_STAN = 6;
    public static final int LEN_PROC_CODE = 6;
    public static final int LEN_RRN = 12;
    public static final int LEN_RSP_CODE = 2;
    public static final int LEN_SENDER_ID = 11;
    public static final int LEN_SETTLE_DATE = 4;
    public static final int LEN_SETTLE_NO = 15;
    public static final int LEN_SVR_CODE = 2;
    public static final int LEN_TERM_ID = 8;
    public static final int LEN_TRACK2 = 48;
    public static final int LEN_TRACK3 = 112;
    public static final int LEN_TRAN_AMT = 12;
    public static final int LEN_WBNO = 255;

    /**
     * Send8583Buff holds the header and all field data. Pack8583 writes into it without checking
     * this size.
     */
    public static final int _SENDBUFFLEN = 1600;//发送数据的最大长度
    /**
     * Size of both record buffers and of FiledSetValues' scratch buffer for moving tail records.
     */
    public static final int _PACKBUFFLEN = 2048;//打包缓冲区长度

    DEFFieldAttr FieldsStr;
    /**
     * Switches field 62 between alphanumeric (0) and binary (non-zero) in getstype. Pack8583 also
     * tests it when emitting an alphanumeric field 62.
     */
    public byte CAandEmvDownLoadFlag = 0;

    /**
     * Scratch buffer of 1024 bytes shared by the J* getters. Each getter zero-fills it before use
     * so that trim() can drop leftovers.
     */
    private byte[] outd = null;

    /**
     * Returns a fresh attribute set for a field number: data attribute, fixed or variable length
     * with a 1- or 2-byte length prefix, and a maximum. For Attr_b, the maximum counts bytes,
     * which appear as twice as many hex characters in the records. Numbers without a case get a
     * new DEFFieldAttr with its own default values.
     */
    DEFFieldAttr getstype(int Field) {

        DEFFieldAttr str = new DEFFieldAttr();

        switch (Field) {
            case 1://二进制，定长8字节
                str.DataAttr = Attr_b;
                str.DataType = Attr_fix;
                str.DataMaxLen = 8;
                break;
            // Field 2 is numeric with a one-byte BCD length prefix and at most 32 digits.
            // FiledSetValues and UnPack8583 both give it special odd-length handling.
            case 2://最大字长，BCD码的字符串长度
                str.DataAttr = Attr_n;
                str.DataType = Attr_var1;//一字节长度的变长模式
                str.DataMaxLen = 32;
                break;
            case 3:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 6;
                break;
            case 4:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 12;
                break;
            case 11:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 6;
                break;
            case 12:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 6;
                break;
            case 13:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 14:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 15:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 19:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 3;
                break;
            case 22:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 23:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 24:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 25:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 2;
                break;
            case 26:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 2;
                break;
            case 32:
                str.DataAttr = Attr_n;
                str.DataType = Attr_var1;
                str.DataMaxLen = 11;
                break;
            case 33:
                str.DataAttr = Attr_n;
                str.DataType = Attr_var1;
                str.DataMaxLen = 11;
                break;
            case 34:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var1;
                str.DataMaxLen = 28;
                break;
            case 35:
                str.DataAttr = Attr_b;
                str.DataType = Attr_var1;
                str.DataMaxLen = 48;
                break;
            case 36:
                str.DataAttr = Attr_b;
                str.DataType = Attr_var2;
                str.DataMaxLen = 112;
                break;
            case 37:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 12;
                break;
            case 38:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 6;
                break;
            case 39:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 2;
                break;
            case 41:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 8;
                break;
            case 42:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 15;
                break;
            case 44:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var1;
                str.DataMaxLen = 25;
                break;
            case 46:
                str.DataAttr = Attr_b;
                str.DataType = Attr_var2;
                str.DataMaxLen = 255;
                break;
            case 47:
                str.DataAttr = Attr_b;
                str.DataType = Attr_var2;
                str.DataMaxLen = 255;
                break;
            case 48:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 322;
                break;
            case 49:
                str.DataAttr = Attr_n;
                str.DataType = Attr_fix;
                str.DataMaxLen = 4;
                break;
            case 52:
                str.DataAttr = Attr_b;
                str.DataType = Attr_fix;
                str.DataMaxLen = 8;
                break;
            case 53:
                str.DataAttr = Attr_a;
                str.DataType = Attr_fix;
                str.DataMaxLen = 15;
                break;
            case 54:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 40;
                break;
            case 55:
                str.DataAttr = Attr_b;
                str.DataType = Attr_var2;
                str.DataMaxLen = 255;
                break;
            case 59:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 28;
                break;
            case 60:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 32;
                break;
            case 61:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 30;
                break;
            case 62:
                // The attributes are read whenever getstype runs. A field 62 record keeps the
                // attribute that was in force when FiledSetValues or UnPack8583 stored it, even if
                // the flag changes later.
                if (CAandEmvDownLoadFlag == 0) {
                    str.DataAttr = Attr_a;
                    str.DataType = Attr_var2;
                    str.DataMaxLen = 512;
                } else {
                    str.DataAttr = Attr_b;
                    str.DataType = Attr_var2;
                    str.DataMaxLen = 512;
                }
                break;
            case 63:
                str.DataAttr = Attr_a;
                str.DataType = Attr_var2;
                str.DataMaxLen = 30;
                break;
            case 64:
                str.DataAttr = Attr_b;
                str.DataType = Attr_fix;
                str.DataMaxLen = 8;
                break;
        }
        return str;
    }

    //初始化
    public void pack8583init() {
        // Clears all per-message state. sendindex restarts after the header, and the record
        // buffers are zero-filled, which Pack8583 needs: it finds the end of the records by a zero
        // field-number byte.
        bitmapHH = 0;
        bitmapHL = 0;
        bitmapLH = 0;
        bitmapLL = 0;
        sendindex = _START8583INDEX;
        LocalIndex = 0;
        UnPackLocalIndex = 0;
        Arrays.fill(Pack8583Buffs, (byte) 0);
        Arrays.fill(UNPack8583Buffs, (byte) 0);
        Arrays.fill(Send8583Buff, (byte) 0);
        // Zeroing the received type makes GetRecMsgType report -1 until the next UnPack8583.
        RecMsgType[0] = 0;
        RecMsgType[1] = 0;
    }


    /**
     * Set this before FiledSetValues or UnPack8583 touches field 62, since getstype reads it at
     * that moment.
     */
    public void Set8583Fild62Flag(byte flag) {
        CAandEmvDownLoadFlag = flag;
    }

    /**
     * sendindex stays 0 here and is only set to _START8583INDEX by pack8583init. Packing without
     * that call would write fields over the header area.
     */
    public KqMyiso8583() {
        outd = new byte[1024];
        CAandEmvDownLoadFlag = 0;
    }

    /**
     * Highest field number handled. Larger numbers make the field setters and getters return
     * _ERR_FiledSetValues.
     */
    public static final int _FIELDLEN = 64;
    public static final int _ERR_FiledSetValues = -1001;        //filed n>64
    public static final int _ERR_SetBitmapbit = -1002;            //filed n>64
    public static final int _ERR_FieldLen = -1003;

    /**
     * Record layout in both buffers: field number, attribute, length type, length high byte,
     * length low byte, then that many ASCII bytes (hex text for binary, digits for numeric).
     */
    private byte[] Pack8583Buffs = new byte[_PACKBUFFLEN];
    private byte[] UNPack8583Buffs = new byte[_PACKBUFFLEN];

    /**
     * Emits stored records into Send8583Buff in ascending field order, whatever order they were
     * set in, by scanning the whole record list once for each field number from 2 to 64. Field 1
     * is never emitted. Always returns 0; bitmap errors are ignored.
     */
    public int Pack8583() {
        byte temps, t, k, TempFV;
        int i, j;
        for (temps = 2; temps <= _FIELDLEN; temps++) {
            i = 0;
            // The scan ends at the first zero field-number byte rather than at LocalIndex. Another
            // record for the same field would also be emitted, since the scan does not stop at a
            // match.
            while ((TempFV = Pack8583Buffs[i++]) != 0) {
                if (TempFV != temps) {    //跳过其他域
                    // Skips the attribute and type bytes, reads the 2-byte length, then jumps over
                    // the data to the next record.
                    i += 2;
                    // Java bytes are signed, so adding 256 to a negative byte restores 0-255. The
                    // two bytes form a big-endian length; for example 0x01, 0x2C gives 300.
                    if (Pack8583Buffs[i] < 0)
                        j = Pack8583Buffs[i++] + 256;
                    else
                        j = Pack8583Buffs[i++];
                    j <<= 8;
                    if (Pack8583Buffs[i] < 0)
                        j |= Pack8583Buffs[i++] + 256;
                    else
                        j |= Pack8583Buffs[i++];
                    i += j;
                    continue;
                }

                if (temps == 0)
                    break;

                // For field 64, SetBitmapbit returns _ERR_SetBitmapbit without setting a bit, so
                // the bitmap shows that field only after SetMacBitMap.
                SetBitmapbit(temps);
                t = Pack8583Buffs[i++];
                k = Pack8583Buffs[i++];
                if (Pack8583Buffs[i] < 0)
                    j = Pack8583Buffs[i++] + 256;
                else
                    j = Pack8583Buffs[i++];
                j <<= 8;
                if (Pack8583Buffs[i] < 0)
                    j |= Pack8583Buffs[i++] + 256;
                else
                    j |= Pack8583Buffs[i++];
                //Save The field data;
                switch (t) {
                    // Binary records hold hex text, so j characters pack to j/2 bytes, and both
                    // length prefixes count bytes. Example: 16 hex characters become 8 bytes,
                    // preceded by 0x00 0x08 for a two-byte prefix.
                    case Attr_b:
                        switch (k) {
                            case Attr_var2:
                                IntToBcd(Send8583Buff, sendindex, j / 2, 2);
                                sendindex += 2;

                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += j / 2;

                                i += j;
                                break;
                            case Attr_fix:
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += j / 2;

                                i += j;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, j / 2, 1);
                                sendindex += 1;

                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += j / 2;

                                i += j;
                                break;
                        }
                        break;
                    // Numeric lengths count digits, and the digits pack two per byte into (j+1)/2
                    // bytes. A 12-digit amount "000000000100" becomes six bytes ending 0x01 0x00.
                    case Attr_n:
                        switch (k) {
                            case Attr_var2:
                                IntToBcd(Send8583Buff, sendindex, j, 2);
                                sendindex += 2;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += (j + 1) / 2;
                                i += j;
                                break;
                            case Attr_fix:
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += (j + 1) / 2;
                                i += j;
                                break;
                            case Attr_var1:
                                // FiledSetValues left-pads an odd-length field 2 with '0'. When
                                // the stored text starts with '0', the prefix sends one digit
                                // fewer: "01234567" (j=8) goes out as length 0x07 with data 0x01
                                // 0x23 0x45 0x67.
                                if (temps == 2 && Pack8583Buffs[i] == 0x30)
                                    IntToBcd(Send8583Buff, sendindex, j - 1, 1);
                                else
                                    IntToBcd(Send8583Buff, sendindex, j, 1);

                                sendindex += 1;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                sendindex += (j + 1) / 2;
                                i += j;
                                break;
                        }
                        break;
                    case Attr_a:
                        switch (k) {
                            case Attr_var2:
                                // A field 62 record stored as alphanumeric, packed while the flag
                                // is 1, is treated as hex text: it becomes j/2 bytes with a
                                // byte-count prefix. In every other case, alphanumeric data is
                                // copied as it is, with a character-count prefix.
                                if (temps == 62 && CAandEmvDownLoadFlag == 1) {
                                    IntToBcd(Send8583Buff, sendindex, j / 2, 2);
                                    sendindex += 2;
                                    ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, i, j);
                                    sendindex += j / 2;
                                    i += j;
                                } else {
                                    IntToBcd(Send8583Buff, sendindex, j, 2);
                                    sendindex += 2;
                                    System.arraycopy(Pack8583Buffs, i, Send8583Buff, sendindex, j);
                                    sendindex += j;
                                    i += j;
                                }

                                break;
                            case Attr_fix:
                                // Fixed alphanumeric data goes out as it is, with no prefix.
                                // FiledSetValues has already padded it to full length.
                                System.arraycopy(Pack8583Buffs, i, Send8583Buff, sendindex, j);
                                sendindex += j;
                                i += j;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, j, 1);
                                sendindex += 1;

                                System.arraycopy(Pack8583Buffs, i, Send8583Buff, sendindex, j);
                                sendindex += j;
                                i += j;
                                break;
                        }
                        break;
                }
            }
        }
        return 0;
    }

    /**
     * Maps field numbers 1-63 to a bit, counting from the top of each 16-bit word. Field 2 gives
     * 0x4000 in bitmapHH, field 17 gives 0x8000 in bitmapHL, field 63 gives 0x8000 >> 14 = 0x0002
     * in bitmapLL. Numbers above 63 return _ERR_SetBitmapbit. A whichbit of 0 falls to the last
     * branch, skips the shift and sets 0x8000 in bitmapHH.
     */
    public int SetBitmapbit(byte whichbit) {
        byte temp1, temp2;
        temp1 = (byte) (whichbit / 8);
        temp2 = (byte) (whichbit % 8);
        long tempL = 0x8000;

        if (whichbit > 63)
            return _ERR_SetBitmapbit;
        else if (whichbit > 48) {
            if (whichbit != 0)
                tempL = tempL >> (whichbit - 48 - 1);
            bitmapLL |= tempL;
        } else if (whichbit > 32) {
            if (whichbit != 0)
                tempL = tempL >> (whichbit - 32 - 1);
            bitmapLH |= tempL;
        } else if (whichbit > 16) {
            if (whichbit != 0)
                tempL = tempL >> (whichbit - 16 - 1);
            bitmapHL |= tempL;
        } else {
            if (whichbit != 0)
                tempL = tempL >> (whichbit - 1);
            bitmapHH |= tempL;
        }
        return 0;
    }

    /**
     * Sets the lowest bit of bitmapLL, which is field 64's position. Call it before pack8583end,
     * which copies the bitmap into the header.
     */
    public void SetMacBitMap() {
        bitmapLL |= 0x01;
    }

    /**
     * Finds the first stored record for whichField in Pack8583Buffs, copies its data into getfiled
     * and returns the data length. Returns -1 when the field is absent or nothing has been stored,
     * and _ERR_FiledSetValues above 64. getfiled must hold the whole field.
     */
    public int GetFDofSend(int whichField, byte[] getfiled) {
        byte[] temp = new byte[2];
        int i, len;
        if (whichField > _FIELDLEN)
            return _ERR_FiledSetValues;
        else if (LocalIndex > 0) {
            for (i = 0; i < LocalIndex; ) {
                temp[0] = 0;
                temp[1] = 0;

                if (Pack8583Buffs[i++] == whichField) {
                    i += 2;
                    if (Pack8583Buffs[i] < 0)
                        len = Pack8583Buffs[i++] + 256;
                    else
                        len = Pack8583Buffs[i++];
                    len <<= 8;
                    if (Pack8583Buffs[i] < 0)
                        len |= Pack8583Buffs[i++] + 256;
                    else
                        len |= Pack8583Buffs[i++];

                    System.arraycopy(Pack8583Buffs, i, getfiled, 0, len);
                    return len;
                } else {
                    i += 2;
                    if (Pack8583Buffs[i] < 0)
                        len = Pack8583Buffs[i++] + 256;
                    else
                        len = Pack8583Buffs[i++];
                    len <<= 8;
                    if (Pack8583Buffs[i] < 0)
                        len |= Pack8583Buffs[i++] + 256;
                    else
                        len |= Pack8583Buffs[i++];
                    i += len;
                }
            }
        }
        return -1;
    }

    /**
     * Adds a record for whichField, or replaces the data of an existing one. Returns 0 on success,
     * -1 for an empty string, _ERR_FiledSetValues above field 64, or _ERR_FieldLen when a new
     * value breaks the length rules.
     */
    public int FiledSetValues(byte whichField, String strs) {
        if (strs.length() == 0)
            return -1;
        // Field 2 is kept at an even digit count so that it packs into whole bytes; Pack8583 later
        // subtracts the pad digit from the length it sends.
        if (whichField == 2)
        {
            if (strs.length() % 2 != 0)
                strs = "0" + strs;
        }

        // Lengths below are byte counts of the default-charset encoding, which for ASCII text
        // equal character counts.
        byte[] strt = strs.getBytes();
        byte[] tempbuffs = new byte[_PACKBUFFLEN];
        int i, len, len2;
        // getstype runs before the range check; its result is only used on the add-new path
        // further down.
        DEFFieldAttr str = getstype(whichField);

        if (whichField > _FIELDLEN)
            return _ERR_FiledSetValues;

        else if (LocalIndex > 0) {
            // Replace path. It keeps the attribute and type bytes stored earlier and writes the
            // new bytes of strs unchanged; the length checks and fixed-length padding further down
            // apply only when the field is added for the first time.
            for (i = 0; i < LocalIndex; ) {
                if (Pack8583Buffs[i++] == whichField) {
                    i += 2;

                    if (Pack8583Buffs[i] < 0)
                        len = Pack8583Buffs[i++] + 256;
                    else
                        len = Pack8583Buffs[i++];

                    len <<= 8;

                    if (Pack8583Buffs[i] < 0)
                        len |= Pack8583Buffs[i++] + 256;
                    else
                        len |= Pack8583Buffs[i++];

                    Arrays.fill(tempbuffs, (byte) 0);
                    // len2 is the number of bytes of all records after this one. They are saved so
                    // the record can grow or shrink and the tail can be moved up to follow it.
                    len2 = LocalIndex - i - len;
                    System.arraycopy(Pack8583Buffs, i + len, tempbuffs, 0, len2);

                    // Steps back from the old data start to the two length bytes, so the new
                    // length overwrites the old.
                    i -= 2;
                    len = strt.length;
                    Pack8583Buffs[i++] = (byte) (len >> 8);
                    Pack8583Buffs[i++] = (byte) len;

                    System.arraycopy(strt, 0, Pack8583Buffs, i, len);

                    i += len;

                    // Clears from the new data end up to the old end of records. When the value
                    // shrinks, this removes stale bytes and leaves the zero end marker that
                    // Pack8583 relies on; Math.max turns the range into nothing when the value
                    // grew past LocalIndex.
                    Arrays.fill(Pack8583Buffs, i, Math.max(i, LocalIndex), (byte) 0);

                    System.arraycopy(tempbuffs, 0, Pack8583Buffs, i, len2);

                    // Example: records total 40 bytes, the old value was 6 bytes and the new one
                    // 4, with 10 tail bytes. The tail moves up by 2 and LocalIndex becomes 38.
                    LocalIndex = i + len2;
                    return 0;
                } else {
                    i += 2;

                    if (Pack8583Buffs[i] < 0)
                        len = Pack8583Buffs[i++] + 256;
                    else
                        len = Pack8583Buffs[i++];

                    len <<= 8;

                    if (Pack8583Buffs[i] < 0)
                        len |= Pack8583Buffs[i++] + 256;
                    else
                        len |= Pack8583Buffs[i++];

                    i += len;
                }
            }
        }
        len = strt.length;

        // Binary maxima count bytes while the stored text is hex, so the limit doubles: field 55
        // accepts up to 510 hex characters.
        if (str.DataAttr == Attr_b) {
            if (len > (str.DataMaxLen * 2))
                return _ERR_FieldLen;
        } else {
            if (len > str.DataMaxLen)
                return _ERR_FieldLen;
        }
        // Fixed binary fields must be exactly full length: field 52 and field 64 need exactly 16
        // hex characters.
        if (str.DataType == Attr_fix && str.DataAttr == Attr_b && len != str.DataMaxLen * 2)
            return _ERR_FieldLen;
        // The field number, attribute and type go in first; the length and data follow the switch
        // below.
        Pack8583Buffs[LocalIndex++] = whichField;
        Pack8583Buffs[LocalIndex++] = (byte) str.DataAttr;
        Pack8583Buffs[LocalIndex++] = (byte) str.DataType;

        switch (str.DataType) {
            case Attr_fix:
                if (str.DataAttr == Attr_b) {
                    if (str.DataMaxLen * 2 != len)
                        return _ERR_FieldLen;

                    Pack8583Buffs[LocalIndex++] = (byte) ((str.DataMaxLen * 2) >> 8);
                    Pack8583Buffs[LocalIndex++] = (byte) (str.DataMaxLen * 2);
                } else {
                    // Fixed non-binary fields always store their full length; shorter values are
                    // padded before the data is copied.
                    if ((str.DataMaxLen) == len) {
                        Pack8583Buffs[LocalIndex++] = (byte) (str.DataMaxLen >> 8);
                        Pack8583Buffs[LocalIndex++] = (byte) str.DataMaxLen;
                    } else if ((len) < str.DataMaxLen) {
                        // Field 22 is left-padded with zeros, so "21" becomes "0021".
                        if (whichField == 22) {
                            int padLen = str.DataMaxLen - len;
                            i = 0;
                            while (i < padLen) {
                                strs = "0" + strs;
                                i++;
                                len++;
                            }
                            Pack8583Buffs[LocalIndex++] = (byte) (str.DataMaxLen >> 8);
                            Pack8583Buffs[LocalIndex++] = (byte) str.DataMaxLen;
                        } else {
                            // Numeric values get leading zeros, so field 4 "100" becomes
                            // "000000000100". Alphanumeric values get trailing spaces, so field 41
                            // "1234" becomes "1234" plus four spaces.
                            while (len < str.DataMaxLen) {
                                strs = (str.DataAttr == Attr_n) ? "0" + strs : strs + " ";
                                len++;
                            }
                            Pack8583Buffs[LocalIndex++] = (byte) (str.DataMaxLen >> 8);
                            Pack8583Buffs[LocalIndex++] = (byte) str.DataMaxLen;
                        }
                    } else if ((str.DataMaxLen) < len) {
                        Log.printLog("FiledSetValues()->Field is" + whichField);
                        return _ERR_FieldLen;
                    }
                }
                break;
            default:
                // Variable fields record their actual byte count; the wire prefix is derived from
                // it in Pack8583.
                Pack8583Buffs[LocalIndex++] = (byte) (len >> 8);
                Pack8583Buffs[LocalIndex++] = (byte) len;
                break;
        }
        // Encodes strs again, because padding may have changed it after strt was first taken.
        strt = strs.getBytes();
        System.arraycopy(strt, 0, Pack8583Buffs, LocalIndex, len);
        LocalIndex += len;
        return 0;
    }

    private byte[] Send8583Buff = new byte[_SENDBUFFLEN];

    /**
     * Writes the header into bytes 0-16 of Send8583Buff, leaving the field data at sendindex
     * alone. Call it after Pack8583 and any SetMacBitMap, since it copies the bitmap words at this
     * moment. All three strings are hex or digit text.
     */
    public void pack8583end(String TypeofMsg, String StrTpdu, String StrPayAndVer) {
        byte[] AscMsgTpye, AscTpdu, AscPayAndVer, BCD;
        int index = 0, i;
        AscMsgTpye = TypeofMsg.getBytes();
        AscTpdu = StrTpdu.getBytes();
        StrPayAndVer.length();
        AscPayAndVer = StrPayAndVer.getBytes();
        // StrTpdu must have at least 10 characters, since five packed bytes are taken:
        // "1234567890" gives 0x12 0x34 0x56 0x78 0x90.
        BCD = new byte[AscTpdu.length / 2];
        AscToBcd(BCD, AscTpdu, AscTpdu.length);

        Send8583Buff[index++] = BCD[0];
        Send8583Buff[index++] = BCD[1];
        Send8583Buff[index++] = BCD[2];
        Send8583Buff[index++] = BCD[3];
        Send8583Buff[index++] = BCD[4];

        // StrPayAndVer contributes length/2 bytes. With 4 characters the header ends exactly at
        // byte 16, so the fields written from _START8583INDEX follow it without a gap or overlap.
        BCD = new byte[AscPayAndVer.length / 2];

        AscToBcd(BCD, AscPayAndVer, AscPayAndVer.length);
        for (i = 0; i < (AscPayAndVer.length / 2); i++) {
            Send8583Buff[index++] = BCD[i];
        }
        // The message type packs two digits per byte: "0200" becomes 0x02 0x00.
        BCD = new byte[AscMsgTpye.length / 2];
        AscToBcd(BCD, AscMsgTpye, AscMsgTpye.length);
        Send8583Buff[index++] = BCD[0];
        Send8583Buff[index++] = BCD[1];
        // Each bitmap word goes out high byte first, giving the 8 bitmap bytes that UnPack8583
        // reads back the same way.
        Send8583Buff[index++] = (byte) (bitmapHH >> 8);
        Send8583Buff[index++] = (byte) bitmapHH;
        Send8583Buff[index++] = (byte) (bitmapHL >> 8);
        Send8583Buff[index++] = (byte) bitmapHL;
        Send8583Buff[index++] = (byte) (bitmapLH >> 8);
        Send8583Buff[index++] = (byte) bitmapLH;

        Send8583Buff[index++] = (byte) (bitmapLL >> 8);
        Send8583Buff[index++] = (byte) bitmapLL;
    }

    /**
     * The header lies below sendindex, so sendindex is the full message length. getfiled must be
     * at least that long.
     */
    public int GetPack8583Data(byte[] getfiled) {
        System.arraycopy(Send8583Buff, 0, getfiled, 0, sendindex);
        return sendindex;
    }


    /**
     * Ors one bit into a bitmap word chosen by range of WhichField, using >= bounds. For example,
     * field 20 gives 0x8000 >> 3 = 0x1000 in bitmapHH. Values above 64 return _ERR_SetBitmapbit.
     */
    public int GetFUseCurF(byte WhichField) {
        byte temp1, temp2;
        temp1 = (byte) (WhichField / 8);
        temp2 = (byte) (WhichField % 8);
        long tempL = 0x8000;
        if (WhichField > 64)
            return _ERR_SetBitmapbit;
        else if (WhichField >= 48) {
            if (WhichField != 0) {
                tempL = tempL >> (WhichField - 48 - 1);
            }
            bitmapLL |= tempL;
        } else if (WhichField >= 32) {
            if (WhichField != 0) {
                tempL = tempL >> (WhichField - 32 - 1);
            }
            bitmapLH |= tempL;
        } else if (WhichField >= 16) {
            if (WhichField != 0) {
                tempL = tempL >> (WhichField - 16 - 1);
            }
            bitmapHH |= tempL;
        } else {
            if (WhichField != 0) {
                tempL = tempL >> (WhichField - 1);
            }
            bitmapHL |= tempL;
        }
        return 0;
    }


    /**
     * The two BCD message-type bytes from the last UnPack8583. pack8583init clears them.
     */
    private byte[] RecMsgType = new byte[2];

    /**
     * Copies the received message type into getfiled[0..1]. Returns -1 when both bytes are zero,
     * meaning nothing has been unpacked since the last clear.
     */
    public int GetRecMsgType(byte[] getfiled) {
        getfiled[0] = RecMsgType[0];
        getfiled[1] = RecMsgType[1];
        if (getfiled[0] == 0) {
            if (getfiled[1] == 0)
                return -1;
        }
        return 0;
    }

    /**
     * Same lookup as GetFDofSend, but over the records that UnPack8583 built. Returns the data
     * length, -1 if the field is absent, or _ERR_FiledSetValues above 64.
     */
    public int GetFiledData(int whichField, byte[] getfiled) {
        byte[] temp = new byte[2];
        int i, len;
        DEFFieldAttr str = getstype(whichField);

        if (whichField > _FIELDLEN)
            return _ERR_FiledSetValues;
        else if (UnPackLocalIndex > 0) {
            for (i = 0; i < UnPackLocalIndex; ) {
                temp[0] = 0;
                temp[1] = 0;

                if (UNPack8583Buffs[i++] == whichField) {
                    i += 2;
                    if (UNPack8583Buffs[i] < 0)
                        len = UNPack8583Buffs[i++] + 256;
                    else
                        len = UNPack8583Buffs[i++];
                    len <<= 8;
                    if (UNPack8583Buffs[i] < 0)
                        len |= UNPack8583Buffs[i++] + 256;
                    else
                        len |= UNPack8583Buffs[i++];

                    System.arraycopy(UNPack8583Buffs, i, getfiled, 0, len);
                    return len;
                } else {
                    i += 2;
                    if (UNPack8583Buffs[i] < 0)
                        len = UNPack8583Buffs[i++] + 256;
                    else
                        len = UNPack8583Buffs[i++];
                    len <<= 8;
                    if (UNPack8583Buffs[i] < 0)
                        len |= UNPack8583Buffs[i++] + 256;
                    else
                        len |= UNPack8583Buffs[i++];

                    i += len;
                }
            }
        }
        return -1;
    }


    /**
     * Rebuilds the record list from a received message. It reads the 17-byte header, then walks
     * the bitmap from field 1 to 64 and decodes each present field by its getstype attributes. All
     * bounds come from recbuf.length. If a field does not fit, the fields decoded so far are kept
     * and the method returns early.
     */
    public void UnPack8583(byte[] recbuf, int Len) {
        int temp;
        int index = 0;
        Boolean DoField = false;
        byte F = 1;
        long BMHH, BMHL, BMLH, BMLL, TempL;
        byte[] TPDU = new byte[5];
        byte[] PayEnv = new byte[6];

        // Only the header length is checked here; every field read below is guarded by unpackFits.
        if (recbuf.length < _START8583INDEX) {
            UnPackLocalIndex = 0;
            return;
        }

        TPDU[0] = recbuf[index++];
        TPDU[1] = recbuf[index++];
        TPDU[2] = recbuf[index++];
        TPDU[3] = recbuf[index++];
        TPDU[4] = recbuf[index++];

        PayEnv[0] = recbuf[index++];
        PayEnv[1] = recbuf[index++];

        // Kept so that GetRecMsgType can report the received message type.
        RecMsgType[0] = recbuf[index++];
        RecMsgType[1] = recbuf[index++];

        // Each bitmap word is read as two big-endian unsigned bytes, mirroring what pack8583end
        // wrote.
        if (recbuf[index] < 0)
            BMHH = recbuf[index++] + 256;
        else
            BMHH = recbuf[index++];
        BMHH <<= 8;
        if (recbuf[index] < 0)
            BMHH |= recbuf[index++] + 256;
        else
            BMHH |= recbuf[index++];

        if (recbuf[index] < 0)
            BMHL = recbuf[index++] + 256;
        else
            BMHL = recbuf[index++];
        BMHL <<= 8;
        if (recbuf[index] < 0)
            BMHL |= recbuf[index++] + 256;
        else
            BMHL |= recbuf[index++];

        if (recbuf[index] < 0)
            BMLH = recbuf[index++] + 256;
        else
            BMLH = recbuf[index++];
        BMLH <<= 8;
        if (recbuf[index] < 0)
            BMLH |= recbuf[index++] + 256;
        else
            BMLH |= recbuf[index++];

        if (recbuf[index] < 0)
            BMLL = recbuf[index++] + 256;
        else
            BMLL = recbuf[index++];
        BMLL <<= 8;
        if (recbuf[index] < 0)
            BMLL |= recbuf[index++] + 256;
        else
            BMLL |= recbuf[index++];

        // Records are written again from offset 0. The buffer is not cleared here, but
        // GetFiledData never reads past UnPackLocalIndex, so old bytes beyond it stay hidden.
        UnPackLocalIndex = 0;
        TempL = 0x8000;
        // Pass number test handles field F = test + 1. Each pass tests the top bit (0x8000) of the
        // current word and shifts the word left, so the bits are read most significant first. On
        // the 65th pass, BMLL has already shifted 16 times, so that bit is zero and no field 65 is
        // produced.
        for (int test = 0; test <= _FIELDLEN; test++, TempL = 0x8000) {
            if (test < 16) {
                temp = (int) (BMHH & TempL);
                if (temp != 0)
                    DoField = true;
                BMHH <<= 1;
            } else if (test < 32) {
                temp = (int) (BMHL & TempL);
                if (temp != 0)
                    DoField = true;
                BMHL <<= 1;
            } else if (test < 48) {
                temp = (int) (BMLH & TempL);
                if (temp != 0)
                    DoField = true;
                BMLH <<= 1;
            } else {
                temp = (int) (BMLL & TempL);
                if (temp != 0)
                    DoField = true;
                BMLL <<= 1;
            }
            if (DoField) {
                // The field number is written first. Every failed fit check below removes it with
                // UnPackLocalIndex-- so the record list stays whole.
                UNPack8583Buffs[UnPackLocalIndex++] = F;    //域号
                DEFFieldAttr str = getstype(F);
                switch (str.DataAttr) {
                    case Attr_b:
                        switch (str.DataType) {
                            case Attr_var2:
                                // Checks twice: first that the length prefix itself is present,
                                // then that the data is present and its expanded form fits in the
                                // output buffer.
                                if (!unpackFits(recbuf, index, 2, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                // The prefix is decimal BCD: 0x01 0x23 means 123 bytes, which are
                                // stored as 246 hex characters.
                                temp = BcdToInt(recbuf, index, 2);
                                index += 2;
                                if (!unpackFits(recbuf, index, temp, temp * 2)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;    //域的属性
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;    //域的数据类型
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((temp * 2) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp * 2);

                                BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp * 2);
                                UnPackLocalIndex += temp * 2;
                                // The input advances by the bytes consumed (temp), while the
                                // record holds twice as many characters.
                                index += temp;
                                break;
                            case Attr_fix:
                                // Fixed binary fields consume DataMaxLen bytes: field 52 reads 8
                                // bytes and stores 16 hex characters.
                                if (!unpackFits(recbuf, index, str.DataMaxLen, str.DataMaxLen * 2)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;    //域的属性
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;    //域的数据类型
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((str.DataMaxLen * 2) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (str.DataMaxLen * 2);
                                BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, str.DataMaxLen * 2);//域的数据
                                UnPackLocalIndex += str.DataMaxLen * 2;
                                index += str.DataMaxLen;
                                break;
                            case Attr_var1:
                                if (!unpackFits(recbuf, index, 1, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                temp = BcdToInt(recbuf, index, 1);//长度占一个字节
                                index += 1;
                                if (!unpackFits(recbuf, index, temp, temp * 2)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((temp * 2) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp * 2);

                                BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp * 2);
                                UnPackLocalIndex += temp * 2;
                                index += temp;
                                break;
                        }
                        break;
                    case Attr_n:
                        switch (str.DataType) {
                            case Attr_var2:
                                if (!unpackFits(recbuf, index, 2, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                temp = BcdToInt(recbuf, index, 2);
                                index += 2;
                                // Numeric lengths count digits: 19 digits take (19+1)/2 = 10 input
                                // bytes, and the record keeps 19 characters.
                                if (!unpackFits(recbuf, index, (temp + 1) / 2, temp)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) temp;

                                BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp);
                                UnPackLocalIndex += temp;
                                index += (temp + 1) / 2;
                                break;
                            case Attr_fix:
                                // Consumes DataMaxLen/2 bytes. Each fixed numeric maximum in
                                // getstype is even, so this matches the (DataMaxLen+1)/2 that was
                                // checked.
                                if (!unpackFits(recbuf, index, (str.DataMaxLen + 1) / 2, str.DataMaxLen)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (str.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataMaxLen;
                                BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, str.DataMaxLen);
                                UnPackLocalIndex += str.DataMaxLen;
                                index += str.DataMaxLen / 2;
                                break;
                            case Attr_var1:
                                if (!unpackFits(recbuf, index, 1, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                temp = BcdToInt(recbuf, index, 1);//长度占一个字节
                                index += 1;
                                if (!unpackFits(recbuf, index, (temp + 1) / 2, temp)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) temp;


                                // An odd-length field 2 was left-padded with a 0 nibble by the
                                // sender. For 19 digits, 20 nibbles are expanded and the first is
                                // dropped. Other odd-length numeric fields keep their first temp
                                // nibbles, so the trailing pad nibble falls away.
                                if (F == 2) {
                                    //奇数长度的卡号去掉左补的一位
                                    if (temp % 2 != 0) {
                                        byte[] Temp = new byte[temp + 1];
                                        BTAByIndex(recbuf, index, Temp, 0, temp + 1);
                                        System.arraycopy(Temp, 1, UNPack8583Buffs, UnPackLocalIndex, temp);
                                    } else
                                        BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp);
                                } else
                                    BTAByIndex(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp);

                                UnPackLocalIndex += temp;
                                index += (temp + 1) / 2;
                                break;
                        }
                        break;
                    // Nothing is read for this attribute, so only the field-number byte is
                    // recorded and the input position does not move.
                    case Attr_z:
                        break;
                    case Attr_a:
                        switch (str.DataType) {
                            case Attr_var2:
                                if (!unpackFits(recbuf, index, 2, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                temp = BcdToInt(recbuf, index, 2);
                                index += 2;
                                // Alphanumeric data is copied as it is, and its length prefix
                                // counts bytes.
                                if (!unpackFits(recbuf, index, temp, temp)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) temp;
                                System.arraycopy(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp);
                                UnPackLocalIndex += temp;
                                index += temp;
                                break;
                            case Attr_fix:
                                if (!unpackFits(recbuf, index, str.DataMaxLen, str.DataMaxLen)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (str.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataMaxLen;
                                System.arraycopy(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, str.DataMaxLen);
                                UnPackLocalIndex += str.DataMaxLen;
                                index += str.DataMaxLen;
                                break;
                            case Attr_var1:
                                if (!unpackFits(recbuf, index, 1, 0)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                temp = BcdToInt(recbuf, index, 1);
                                index += 1;
                                if (!unpackFits(recbuf, index, temp, temp)) {
                                    UnPackLocalIndex--;
                                    return;
                                }
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) str.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) (temp >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte) temp;
                                System.arraycopy(recbuf, index, UNPack8583Buffs, UnPackLocalIndex, temp);
                                UnPackLocalIndex += temp;
                                index += temp;
                                break;
                        }
                        break;
                }
            }
            // Reset for each bit, so a field is decoded only when its own bit is set.
            DoField = false;
            F++;
        }
    }

    /**
     * True when srcLen input bytes remain from index and the output buffer has room for dstLen
     * data bytes plus 4 bytes for attribute, type and length. The field number is already written,
     * which is why that count is 4 and not 5. Negative lengths are refused.
     */
    private boolean unpackFits(byte[] recbuf, int index, int srcLen, int dstLen) {
        return srcLen >= 0 && dstLen >= 0 && index + srcLen <= recbuf.length
                && UnPackLocalIndex + 4 + dstLen <= UNPack8583Buffs.length;
    }

    /**
     * Returns a received field as text and its length in len[0]. len[0] may be -1 or an error
     * code, and the string is then empty. Field 62 comes back as hex text of its stored bytes;
     * other fields are decoded with the default charset and trimmed, which removes padding spaces
     * and the zero bytes from the cleared buffer.
     */
    public String JGetFiledData(int whichField, int[] len) {
        int i;
        byte[] Asc;
        String str;

        String tmp;
        // Clearing the buffer first means bytes left from a longer earlier field read as zeros,
        // which trim() then removes.
        Arrays.fill(outd, (byte) 0);

        i = GetFiledData(whichField, outd);

        len[0] = i;
        if (i > 0) {
            switch (whichField) {
                case 62:
                    Asc = new byte[Math.max(1024, i * 2)];
                    BcdToAsc(Asc, outd, i * 2);
                    str = new String(Asc);
                    break;
                default:
                    tmp = new String(outd);
                    str = tmp.trim();
                    break;
            }
            return str;
        } else
            return "";
    }

    /**
     * Same as the two-argument form, but decodes with GBK and returns an empty string instead of
     * throwing when decoding fails. Field 62 is again returned as hex text.
     */
    public String JGetFiledData(int whichField) {
        int i;
        byte[] Asc;
        String str = "";
        String tmp;
        try {
            Arrays.fill(outd, (byte) 0);


            i = GetFiledData(whichField, outd);
            if (i > 0) {
                switch (whichField) {
                    case 62:
                        Asc = new byte[Math.max(1024, i * 2)];
                        BcdToAsc(Asc, outd, i * 2);
                        str = new String(Asc, "GBK");
                        break;
                    default:
                        tmp = new String(outd, "GBK");
                        str = tmp.trim();
                        break;
                }

            } else
                str = "";
            return str;
        } catch (Exception e) {
            Log.printLog("44域解包失败" + e);
            return "";
        }
    }

    /**
     * Text form of a field already set for sending, decoded as in JGetFiledData. An empty string
     * means the field is absent.
     */
    public String JGetFDofSend(int whichField) {
        int i;
        byte[] Asc;
        String str;
        String tmp;

        Arrays.fill(outd, (byte) 0);

        i = GetFDofSend(whichField, outd);
        if (i > 0) {
            switch (whichField) {
                case 62:
                    Asc = new byte[Math.max(1024, i * 2)];
                    BcdToAsc(Asc, outd, i * 2);
                    str = new String(Asc);
                    break;
                default:
                    tmp = new String(outd);
                    str = tmp.trim();
                    break;
            }

        } else
            str = "";
        return str;
    }

    /**
     * Expands the two received type bytes into four hex characters, so 0x02 0x10 gives "0210".
     * Returns an empty string when GetRecMsgType reports -1.
     */
    public String JGetRecMsgType() {
        int i;
        byte[] Asc;
        String str;
        String tmp;
        Arrays.fill(outd, (byte) 0);

        i = GetRecMsgType(outd);
        if (i != -1) {
            Asc = new byte[4];
            BcdToAsc(Asc, outd, 4);
            tmp = new String(Asc);
            str = tmp.trim();
        } else
            str = "";
        return str;
    }

    //BCD -> 数值
    private byte bcd_to_byte(byte ucBcd) {

        // Reads the high nibble as tens and the low nibble as units: 0x45 gives 45. Nibbles above
        // 9 are not rejected, so 0x1A gives 20.
        return (byte) ((((ucBcd >> 4) & 0x0f) * 10 + (ucBcd & 0x0f)));
    }

    /**
     * Adds two decimal digits per byte, most significant byte first: 0x01 0x23 gives 1 * 100 + 23
     * = 123. The bytes are copied from Pindex first, so the source must hold iBcdLen bytes there.
     */
    private int BcdToInt(byte[] sBcdBuf, int Pindex, int iBcdLen) {
        int iValue = 0;
        byte[] Pbuff = new byte[iBcdLen];
        int index = 0;
        System.arraycopy(sBcdBuf, Pindex, Pbuff, index, iBcdLen);

        while (iBcdLen-- > 0) {
            iValue = iValue * 100 + bcd_to_byte(Pbuff[index++]);
        }
        return iValue;
    }

    //BCD半字节 -> ASC
    private byte abcd_to_asc(byte ucBcd) {
        byte ucBcd_temp, ucAsc;

        // Only the low nibble is used. Values 0-9 become '0'-'9' and 10-15 become 'A'-'F'.
        ucBcd_temp = (byte) (ucBcd & 0x0f);

        if (ucBcd_temp <= 9) {
            ucAsc = (byte) (ucBcd_temp + '0');
        } else {
            ucAsc = (byte) (ucBcd_temp + 'A' - 10);
        }

        return ucAsc;
    }

    /**
     * Writes iAscLen hex characters, two per source byte, high nibble first. For an odd count, the
     * last character comes from the high nibble of the next byte: 0x12 0x30 with iAscLen 3 gives
     * "123".
     */
    private void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
        int i, j;
        for (i = j = 0; i < iAscLen / 2; i++) {
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xf0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;
            sAscBuf[j] = (byte) (sBcdBuf[i] & 0x0f);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;
        }
        if (iAscLen % 2 != 0) {
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xf0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
        }
    }

    //Bcd To Asc
    private void BTAByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        // Expands (iAscLen+1)/2 bytes from sBcdBuf at sBcdIndex into iAscLen hex characters at
        // sAscIndex, using temporary arrays so the offsets on either side stay independent.
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, (iAscLen + 1) / 2);
        BcdToAsc(Asctemp, Bcdtemp, iAscLen);
        System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
    }

    private byte aasc_to_bcd(byte ucAsc) {
        byte ucBcd;

        // Hex digits in either case map to 0-15. The characters ':' to '?' map to 10-15, so ':'
        // gives 10, and any other character gives 15.
        if ((ucAsc >= '0') && (ucAsc <= '9'))
            ucBcd = (byte) (ucAsc - '0');
        else if ((ucAsc >= 'A') && (ucAsc <= 'F'))
            ucBcd = (byte) (ucAsc - 'A' + 10);
        else if ((ucAsc >= 'a') && (ucAsc <= 'f'))
            ucBcd = (byte) (ucAsc - 'a' + 10);
        else if ((ucAsc > '9') && (ucAsc <= '?'))
            ucBcd = (byte) (ucAsc - '0');
        else
            ucBcd = 15;
        return ucBcd;
    }

    /**
     * Packs two characters per byte, high nibble first. An odd count leaves the last low nibble at
     * 0, so "123" gives 0x12 0x30. sBcdBuf must hold (iAscLen+1)/2 bytes.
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
     * sBcdBuf and sBcdIndex receive the packed bytes, and sAscBuf and sAscIndex supply the
     * characters. For example, 6 digits "123456" become 0x12 0x34 0x56. An odd count writes one
     * extra byte whose low nibble is 0.
     */
    private void ATBByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sAscBuf, sAscIndex, Asctemp, 0, iAscLen);
        AscToBcd(Bcdtemp, Asctemp, iAscLen);
        System.arraycopy(Bcdtemp, 0, sBcdBuf, sBcdIndex, (iAscLen + 1) / 2);
    }

    //数值转BCD码，进制由高到低依次为BCD码的左右列  
    int IntToBcd(byte[] sBcdBuf, int index, int iSrcValue, int iBcdLen) {
        // Writes iSrcValue as iBcdLen BCD bytes at index and returns iBcdLen. The pattern is
        // 2*iBcdLen zeros, and AscToBcd reads exactly 2*iBcdLen characters of the formatted text.
        // For a value of 123 with iBcdLen 2, formatted text of "0123" gives 0x01 0x23.
        int iAscLen = iBcdLen * 2;

        byte[] bcdtempBuf = new byte[iBcdLen];

        String TempStr = "";
        for (int i = 0; i < iBcdLen * 2; i++)
            TempStr += "0";

        byte szAscBuf[] = Funs.FormatWithZero("" + iSrcValue, TempStr).getBytes();

        AscToBcd(bcdtempBuf, szAscBuf, iAscLen);

        System.arraycopy(bcdtempBuf, 0, sBcdBuf, index, iBcdLen);

        return iBcdLen;
    }

}
