/*
 * Builds and parses ISO 8583 style messages with a primary bitmap and, in 128-field mode, a
 * secondary bitmap. Callers stage field values as text with FiledSetValues into an entry buffer.
 * Pack8583 then walks field numbers in ascending order, sets each field's bitmap bit and encodes
 * the staged value into the send buffer. pack8583end moves that body right to put the
 * four-character message type and the bitmap bytes in front, and GetPack8583Data copies the result
 * out. UnPack8583 runs the other way: it reads the message type and bitmap, then decodes each
 * flagged field into a second entry buffer that GetFiledData and the JGet helpers search by field
 * number. getstype supplies each field's encoding, maximum length and length prefix, and
 * pack8583init must reset the shared buffers, counters and bitmap words before each new message.
 */
package com.selderix.pos.ios8583.utils.gx;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class GxMyiso8583 {
    /**
     * DataAttr values pick how a value is encoded. 1 is stored as hex text and packed two
     * characters per byte, 2 as digits packed into BCD, 7 as bytes copied unchanged, and 4 is
     * skipped by UnPack8583 without reading input.
     */
    public static final int Attr_UnUsed = 4;
    public static final int Attr_a = 7;
    public static final int Attr_b = 1;
    public static final int Attr_fix = 9;
    public static final int Attr_n = 2;
    /**
     * Attr_var1 to Attr_var3 and Attr_fix are DataType values: the number of length-prefix digits
     * sent before a variable value, or 9 for a fixed length with no prefix. The numbers 1 to 3
     * also appear among the DataAttr constants, so their meaning depends on which field of
     * DEFFieldAttr they are compared with.
     */
    public static final int Attr_var1 = 1;
    public static final int Attr_var2 = 2;
    public static final int Attr_var3 = 3;
    public static final int Attr_z = 3;
    /**
     * getstype uses literal numbers, so editing one of these length constants does not change the
     * field table, even where they match, as LEN_PAN 32 does for field 2.
     */
    public static final int LEN_ACQUIRER_ID = 11;
    public static final int LEN_ADD_RSP_DATA = 25;
    public static final int LEN_AUTH_CODE = 6;
    public static final int LEN_BITMAP = 16;
    public static final int LEN_CAPTURE_CODE = 2;
    public static final int LEN_CURRENCY_CODE = 3;
    public static final int LEN_ENTRY_MODE = 3;
    public static final int LEN_EP_DATA = 100;
    public static final int LEN_EXP_DATE = 4;
    public static final int LEN_EXT_AMOUNT = 40;
    public static final int LEN_FIELD100 = 11;
    public static final int LEN_FIELD121 = 30;
    public static final int LEN_FIELD122 = 30;
    public static final int LEN_FIELD123 = 30;
    public static final int LEN_FIELD33 = 11;
    public static final int LEN_FIELD43 = 40;
    public static final int LEN_FIELD46 = 512;
    public static final int LEN_FIELD48 = 322;
    public static final int LEN_FIELD59 = 20;
    public static final int LEN_FIELD60 = 128;
    public static final int LEN_FIELD62 = 512;
    public static final int LEN_FIELD63 = 163;
    public static final int LEN_FIELD70 = 3;
    public static final int LEN_ICC_DATA = 512;
    public static final int LEN_LOCAL_DATE = 4;
    public static final int LEN_LOCAL_TIME = 6;
    public static final int LEN_MAC_DATA = 8;
    public static final int LEN_MERCHANT_ID = 15;
    public static final int LEN_MSG_CODE = 4;
    public static final int LEN_ORIGINAL = 42;
    public static final int LEN_ORIGINAL_MSG = 30;
    public static final int LEN_PAN = 32;
    public static final int LEN_PAN_SEQ_NO = 3;
    public static final int LEN_PIN_DATA = 8;
    public static final int LEN_POS_FIELD07 = 10;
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
    public static final int LEN_TRAN_AMT = 12;
    public static final int LEN_WBNO = 255;
    /**
     * FiledSetValues returns _ERR_FieldLen for a value that breaks its length rule or cannot be
     * encoded. _ERR_FiledSetValues marks a field number above fieldlen in FiledSetValues,
     * GetFDofSend and GetFiledData. _ERR_SetBitmapbit is the same range failure in SetBitmapbit
     * and GetFUseCurF.
     */
    public static final int _ERR_FieldLen = -1003;
    public static final int _ERR_FiledSetValues = -1001;
    public static final int _ERR_SetBitmapbit = -1002;
    /**
     * The constructor allocates its buffers with literal sizes that equal these constants, so the
     * buffers do not follow edits to them.
     */
    public static final int _PACKBUFFLEN = 2048;
    public static final int _SENDBUFFLEN = 4096;
    public static final int _START8583INDEX = 0;
    /**
     * Highest field number handled: 127 in 128-field mode and 63 otherwise. It bounds the loops in
     * Pack8583 and UnPack8583 and the range checks, and it decides whether the secondary bitmap is
     * written and read.
     */
    private int fieldlen = 0;
    DEFFieldAttr FieldsStr;
    /**
     * Bytes used in Pack8583Buffs; new entries are appended here and every search of staged
     * entries stops here.
     */
    private int LocalIndex = 0;
    /**
     * Bytes used in UNPack8583Buffs; UnPack8583 sets it to 0 when parsing fails, so later lookups
     * find no fields.
     */
    private int UnPackLocalIndex = 0;
    /**
     * Bytes written to Send8583Buff so far. Pack8583 appends from here and pack8583end adds the
     * header length to it.
     */
    private int sendindex = 0;
    /**
     * Each bitmap word keeps 16 bitmap bits in its low 16 bits, most significant first. bitmapHH
     * covers fields 1-16, bitmapHL 17-32, bitmapLH 33-48 and bitmapLL 49-64, and the words ending
     * in 2 cover 65-128 in the same order. Field 1 is 0x8000 of bitmapHH and field 128 is 0x0001
     * of bitmapLL2.
     */
    private long bitmapHH = 0;
    private long bitmapHL = 0;
    private long bitmapLH = 0;
    private long bitmapLL = 0;
    private long bitmapHH2 = 0;
    private long bitmapHL2 = 0;
    private long bitmapLH2 = 0;
    private long bitmapLL2 = 0;
    public byte CAandEmvDownLoadFlag = 0;
    /**
     * 1024-byte scratch array that the JGet helpers zero and then fill. Its zero tail decodes to
     * characters that trim removes in the default decode path.
     */
    private byte[] outd = null;
    /**
     * Set only by UnPack8583 from the last bit of a received secondary bitmap; pack8583init leaves
     * it unchanged.
     */
    private Boolean MacBl = false;
    // Entries are stored as: field number, attribute, type, 2-byte length, data
    private final byte[] Pack8583Buffs;
    /**
     * Entries decoded by UnPack8583, in ascending field order and in the same layout as
     * Pack8583Buffs. Binary fields hold hex text, two characters per received byte.
     */
    private final byte[] UNPack8583Buffs;
    /**
     * The encoded message: Pack8583 writes the field bodies, then pack8583end shifts them to make
     * room for the message type and bitmap at the front.
     */
    private final byte[] Send8583Buff;
    /**
     * Received message type as two packed bytes, e.g. text "0210" becomes 0x02 0x10; both bytes
     * zero means nothing has been parsed since the last reset.
     */
    private final byte[] RecMsgType;

    /**
     * Starts in 128-field mode with empty buffers; SetFieldType can switch to 64 fields
     * afterwards.
     */
    public GxMyiso8583() {
        MacBl = false;
        Pack8583Buffs = new byte[2048];
        UNPack8583Buffs = new byte[2048];
        Send8583Buff = new byte[4096];
        RecMsgType = new byte[2];
        outd = new byte[1024];
        CAandEmvDownLoadFlag = 0;
        this.SetFieldType(128);
    }

    /**
     * Any argument other than 128 selects 64-field mode, e.g. 64 gives fieldlen 63 and an 8-byte
     * bitmap. Change it only between messages, because packing and unpacking both read fieldlen to
     * decide the bitmap width.
     */
    public void SetFieldType(int ty) {
        if (ty == 128) {
            fieldlen = 127;
        } else {
            fieldlen = 63;
        }
    }

    /**
     * Returns a new attribute record on each call. DataAttr chooses the encoding, DataType chooses
     * a fixed length (9) or a 1-, 2- or 3-digit length prefix, and DataMaxLen is the limit in
     * bytes; for DataAttr 1 the staged hex text may be twice that long. Field numbers without a
     * case keep DEFFieldAttr's own defaults.
     */
    DEFFieldAttr getstype(int WhichField) {
        DEFFieldAttr FSAtr = new DEFFieldAttr();
        switch (WhichField) {
            // Field 1 gets DataAttr 4, so UnPack8583 skips it without consuming input.
            case 1: {
                FSAtr.DataAttr = 4;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 16;
                break;
            }
            // Field 2 is copied as is, up to 32 characters, behind a two-digit ASCII length.
            case 2: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 32;
                break;
            }
            case 3: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 6;
                break;
            }
            // Fixed copied fields such as field 4 must be exactly DataMaxLen characters;
            // FiledSetValues rejects a 12-digit amount given as 11 digits.
            case 4: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 12;
                break;
            }
            case 7: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 10;
                break;
            }
            case 11: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 6;
                break;
            }
            case 12: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 6;
                break;
            }
            case 13: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 14: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 15: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 4;
                break;
            }
            case 22: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 3;
                break;
            }
            case 23: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 3;
                break;
            }
            case 25: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 2;
                break;
            }
            case 26: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 2;
                break;
            }
            case 32: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 11;
                break;
            }
            case 33: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 11;
                break;
            }
            case 35: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 48;
                break;
            }
            case 36: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 112;
                break;
            }
            case 37: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 12;
                break;
            }
            case 38: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 6;
                break;
            }
            case 39: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 2;
                break;
            }
            case 41: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 8;
                break;
            }
            case 42: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 15;
                break;
            }
            case 43: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 40;
                break;
            }
            case 44: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 25;
                break;
            }
            case 45: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 255;
                break;
            }
            // Fields 46 and 47 hold hex text that Pack8583 packs to bytes, with the byte count in
            // front as two BCD bytes.
            case 46: {
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 255;
                break;
            }
            case 47: {
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 255;
                break;
            }
            case 48: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 322;
                break;
            }
            case 49: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 3;
                break;
            }
            // Field 52 is exactly 8 bytes: staged as 16 hex characters and sent as 8 packed bytes.
            case 52: {
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 8;
                break;
            }
            case 53: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 16;
                break;
            }
            case 54: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 40;
                break;
            }
            // Field 55 is hex text of up to 512 bytes with a three-digit length, which Pack8583
            // writes as ASCII digits for this field only.
            case 55: {
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 512;
                break;
            }
            case 58: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 100;
                break;
            }
            case 59: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 20;
                break;
            }
            case 60: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 128;
                break;
            }
            case 61: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 30;
                break;
            }
            case 62: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 512;
                break;
            }
            case 63: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 3;
                FSAtr.DataMaxLen = 163;
                break;
            }
            // Field 64 gets attributes only in 64-field mode; in 128-field mode it keeps the
            // defaults.
            case 64: {
                if (this.fieldlen != 63) break;
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 8;
                break;
            }
            case 70: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 3;
                break;
            }
            case 90: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 42;
                break;
            }
            case 100: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 11;
                break;
            }
            case 121: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 30;
                break;
            }
            case 122: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 30;
                break;
            }
            case 123: {
                FSAtr.DataAttr = 7;
                FSAtr.DataType = 2;
                FSAtr.DataMaxLen = 30;
                break;
            }
            // Field 128 is the last case, so leaving out break changes nothing.
            case 128: {
                FSAtr.DataAttr = 1;
                FSAtr.DataType = 9;
                FSAtr.DataMaxLen = 8;
            }
        }
        return FSAtr;
    }

    /**
     * Run this before staging each new message. Pack8583 stops scanning at the first zero field
     * byte, so the zero fill is what marks the end of the entry list. Send8583Buff would otherwise
     * keep the previous message, because Pack8583 appends at sendindex. fieldlen and MacBl are
     * left as they are.
     */
    public void pack8583init() {
        this.bitmapHH = 0;
        this.bitmapHL = 0;
        this.bitmapLH = 0;
        this.bitmapLL = 0;
        this.bitmapHH2 = 0;
        this.bitmapHL2 = 0;
        this.bitmapLH2 = 0;
        this.bitmapLL2 = 0;
        this.sendindex = 0;
        this.LocalIndex = 0;
        this.UnPackLocalIndex = 0;
        Arrays.fill(this.Pack8583Buffs, (byte)0);
        Arrays.fill(this.UNPack8583Buffs, (byte)0);
        Arrays.fill(this.Send8583Buff, (byte)0);
        this.RecMsgType[0] = 0;
        this.RecMsgType[1] = 0;
    }

    public void Set8583Fild62Flag(byte flag) {
        this.CAandEmvDownLoadFlag = flag;
    }

    /**
     * For each field number from 2 to fieldlen it rescans the entry list from the start, so output
     * follows ascending field order whatever order values were staged in. Each match sets its
     * bitmap bit and is encoded at sendindex. Field 1 is never set here, and the work grows with
     * field count times entry count. Always returns 0.
     */
    public int Pack8583() {
        int FiledV = 2;
        while (FiledV <= this.fieldlen) {
            int tempindex = 0;
            while (true) {
                // A zero field byte ends the staged entries, which depends on pack8583init having
                // zero-filled the buffer.
                int TempFV = this.Pack8583Buffs[tempindex++];
                if (TempFV != 0) {
                    int len;
                    if (TempFV != FiledV) {
                        // skip the attribute and type bytes
                        tempindex += 2;
                        // Java bytes are signed, so a negative byte is raised by 256 to get its
                        // 0-255 value before the two length bytes are combined high byte first;
                        // e.g. bytes 0x01 0x2C give 300.
                        if (this.Pack8583Buffs[tempindex] < 0) {
                            len = 256 + this.Pack8583Buffs[tempindex++];
                        } else {
                            len = this.Pack8583Buffs[tempindex++];
                        }
                        len <<= 8;
                        if (this.Pack8583Buffs[tempindex] < 0) {
                            len |= 256 + this.Pack8583Buffs[tempindex++];
                        } else {
                            len |= this.Pack8583Buffs[tempindex++];
                        }
                        // Jump over the value of a non-matching entry to reach the next field
                        // byte.
                        tempindex += len;
                        continue;
                    }
                    // A matching entry sets the bit once per match, and FiledSetValues replaces
                    // values in place, which keeps a single entry per field.
                    int attr = FiledV;
                    if (attr != 0) {
                        this.SetBitmapbit(attr);
                        // The stored attribute and type bytes decide the encoding, not a fresh
                        // getstype lookup.
                        attr = this.Pack8583Buffs[tempindex++];
                        int dataType = this.Pack8583Buffs[tempindex++];
                        if (this.Pack8583Buffs[tempindex] < 0) {
                            len = 256 + this.Pack8583Buffs[tempindex++];
                        } else {
                            len = this.Pack8583Buffs[tempindex++];
                        }
                        len <<= 8;
                        if (this.Pack8583Buffs[tempindex] < 0) {
                            len |= 256 + this.Pack8583Buffs[tempindex++];
                        } else {
                            len |= this.Pack8583Buffs[tempindex++];
                        }
                        // DataAttr 1 text is hex, packed two characters per output byte.
                        switch (attr) {
                            case 1: {
                                int templ;
                                switch (dataType) {
                                    // Fixed binary, e.g. field 52 stores 16 hex characters and
                                    // emits 8 bytes.
                                    case 9: {
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += len / 2;
                                        tempindex += len;
                                        break;
                                    }
                                    // The prefix is the byte count, half the text length, in one
                                    // BCD byte; e.g. 20 hex characters give prefix 0x10 followed
                                    // by 10 data bytes.
                                    case 1: {
                                        this.IntToBcd(this.Send8583Buff, this.sendindex, len / 2, 1);
                                        ++this.sendindex;
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += len / 2;
                                        tempindex += len;
                                        break;
                                    }
                                    case 2: {
                                        this.IntToBcd(this.Send8583Buff, this.sendindex, len / 2, 2);
                                        this.sendindex += 2;
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += len / 2;
                                        tempindex += len;
                                        break;
                                    }
                                    // Apart from field 55, the byte count is written as three BCD
                                    // bytes.
                                    case 3: {
                                        if (TempFV != 55) {
                                            this.IntToBcd(this.Send8583Buff, this.sendindex, len / 2, 3);
                                            this.sendindex += 3;
                                            this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                            this.sendindex += len / 2;
                                            tempindex += len;
                                            break;
                                        }
                                        // field 55 carries its length as three ASCII digits
                                        templ = len / 2 / 100;
                                        // E.g. 300 hex characters are 150 bytes, so '1', '5', '0'
                                        // precede the packed data.
                                        this.Send8583Buff[this.sendindex++] = (byte)(templ + 48);
                                        templ = len / 2 % 100 / 10;
                                        this.Send8583Buff[this.sendindex++] = (byte)(templ + 48);
                                        templ = len / 2 % 100 % 10;
                                        this.Send8583Buff[this.sendindex++] = (byte)(templ + 48);
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += len / 2;
                                        tempindex += len;
                                    }
                                }
                                break;
                            }
                            // DataAttr 2 text is digits packed into BCD two per byte. An odd count
                            // leaves the last low nibble 0, e.g. "123" becomes 0x12 0x30.
                            case 2: {
                                switch (dataType) {
                                    case 9: {
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        // (len+1)/2 rounds up for an odd digit count, e.g. 5
                                        // digits take 3 bytes.
                                        this.sendindex += (len + 1) / 2;
                                        tempindex += len;
                                        break;
                                    }
                                    case 1: {
                                        // For this encoding the length prefix counts digits, not
                                        // bytes.
                                        this.IntToBcd(this.Send8583Buff, this.sendindex, len, 1);
                                        ++this.sendindex;
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += (len + 1) / 2;
                                        tempindex += len;
                                        break;
                                    }
                                    case 2: {
                                        this.IntToBcd(this.Send8583Buff, this.sendindex, len, 2);
                                        this.sendindex += 2;
                                        this.ATBByIndex(this.Send8583Buff, this.sendindex, this.Pack8583Buffs, tempindex, len);
                                        this.sendindex += (len + 1) / 2;
                                        tempindex += len;
                                    }
                                }
                                break;
                            }
                            // DataAttr 7 bytes are copied unchanged, with an ASCII length prefix
                            // for variable types.
                            case 7: {
                                switch (dataType) {
                                    case 9: {
                                        System.arraycopy(this.Pack8583Buffs, tempindex, this.Send8583Buff, this.sendindex, len);
                                        this.sendindex += len;
                                        tempindex += len;
                                        break;
                                    }
                                    case 1: {
                                        // A one-digit prefix keeps only the last decimal digit of
                                        // the length, so it is exact only for lengths up to 9.
                                        this.Send8583Buff[this.sendindex++] = (byte)(len % 10 + 48);
                                        System.arraycopy(this.Pack8583Buffs, tempindex, this.Send8583Buff, this.sendindex, len);
                                        this.sendindex += len;
                                        tempindex += len;
                                        break;
                                    }
                                    case 2: {
                                        // The two-character length text comes from
                                        // Funs.FormatWithZero with a "00" pattern, and only its
                                        // first two bytes are sent.
                                        byte[] tpbyte = Funs.FormatWithZero(new StringBuilder().append(len).toString(), "00").getBytes();
                                        this.Send8583Buff[this.sendindex++] = tpbyte[0];
                                        this.Send8583Buff[this.sendindex++] = tpbyte[1];
                                        System.arraycopy(this.Pack8583Buffs, tempindex, this.Send8583Buff, this.sendindex, len);
                                        this.sendindex += len;
                                        tempindex += len;
                                        break;
                                    }
                                    case 3: {
                                        // The three-character length text is formatted with a
                                        // "000" pattern, and its first three bytes are sent.
                                        byte[] tpbyte = Funs.FormatWithZero(new StringBuilder().append(len).toString(), "000").getBytes();
                                        this.Send8583Buff[this.sendindex++] = tpbyte[0];
                                        this.Send8583Buff[this.sendindex++] = tpbyte[1];
                                        this.Send8583Buff[this.sendindex++] = tpbyte[2];
                                        System.arraycopy(this.Pack8583Buffs, tempindex, this.Send8583Buff, this.sendindex, len);
                                        this.sendindex += len;
                                        tempindex += len;
                                    }
                                }
                            }
                        }
                        // Scanning resumes at the next entry; the pass for this field number ends
                        // only at the zero terminator.
                        continue;
                    }
                }
                // At the terminator the next field number starts a new scan from the beginning of
                // the list.
                ++FiledV;
                break;
            }
        }
        return 0;
    }

    /**
     * Returns _ERR_SetBitmapbit for a field above fieldlen; otherwise it ORs the field's bit into
     * one word and returns 0. The bit is 0x8000 shifted right by (field-1) mod 16 in the word for
     * its range, e.g. field 2 gives 0x4000 in bitmapHH and field 49 gives 0x8000 in bitmapLL. For
     * fields above 64 the later range tests also run, but each extra shift is at least 16 places,
     * so temp is already 0. E.g. field 100 sets only 0x1000 in bitmapLH2.
     */
    public int SetBitmapbit(int field) {
        int result;
        int byteIndex = field / 8 & 65535;
        int bitIndex = field % 8 & 65535;
        long temp = 32768L;
        if (field > this.fieldlen) {
            result = _ERR_SetBitmapbit;
        } else {
            if (this.fieldlen == 127) {
                if (field > 112) {
                    if (field != 0) {
                        temp >>= field - 112 - 1;
                    }
                    this.bitmapLL2 |= temp;
                }
                if (field > 96) {
                    if (field != 0) {
                        temp >>= field - 96 - 1;
                    }
                    this.bitmapLH2 |= temp;
                }
                if (field > 80) {
                    if (field != 0) {
                        temp >>= field - 80 - 1;
                    }
                    this.bitmapHL2 |= temp;
                }
                if (field > 64) {
                    if (field != 0) {
                        temp >>= field - 64 - 1;
                    }
                    this.bitmapHH2 |= temp;
                }
            }
            if (field > 48) {
                if (field != 0) {
                    temp >>= field - 48 - 1;
                }
                this.bitmapLL |= temp;
            } else if (field > 32) {
                if (field != 0) {
                    temp >>= field - 32 - 1;
                }
                this.bitmapLH |= temp;
            } else if (field > 16) {
                if (field != 0) {
                    temp >>= field - 16 - 1;
                }
                this.bitmapHL |= temp;
            } else {
                if (field != 0) {
                    temp >>= field - 1;
                }
                this.bitmapHH |= temp;
            }
            result = 0;
        }
        return result;
    }

    /**
     * Sets the lowest bit of bitmapLL2, the place of field 128. It matters only if called before
     * pack8583end, which serialises the bitmap words, and only in 128-field mode, the only mode
     * that writes bitmapLL2.
     */
    public void SetMacBitMap() {
        this.bitmapLL2 |= 1;
    }

    /**
     * Looks up a staged value that has not yet been packed and copies its bytes to Out. It returns
     * the byte count, or -1 if the field was never staged. Out must hold the whole value.
     */
    public int GetFDofSend(int Field, byte[] Out) {
        byte[] tlen = new byte[2];
        this.getstype(Field);
        int len;
        if (Field > this.fieldlen) {
            return _ERR_FiledSetValues;
        }
        // Entries are walked by reading each two-byte length and skipping that many value bytes.
        if (this.LocalIndex > 0) {
            int tempindex = 0;
            while (tempindex < this.LocalIndex) {
                tlen[0] = 0;
                tlen[1] = 0;
                // The stored field byte is signed, so it equals Field only for field numbers
                // 0-127.
                if (this.Pack8583Buffs[tempindex++] == Field) {
                    // skip the attribute and type bytes
                    tempindex += 2;
                    if (this.Pack8583Buffs[tempindex] < 0) {
                        len = 256 + this.Pack8583Buffs[tempindex++];
                    } else {
                        len = this.Pack8583Buffs[tempindex++];
                    }
                    len <<= 8;
                    if (this.Pack8583Buffs[tempindex] < 0) {
                        len |= 256 + this.Pack8583Buffs[tempindex++];
                    } else {
                        len |= this.Pack8583Buffs[tempindex++];
                    }
                    System.arraycopy(this.Pack8583Buffs, tempindex, Out, 0, len);
                    return len;
                }
                tempindex += 2;
                if (this.Pack8583Buffs[tempindex] < 0) {
                    len = 256 + this.Pack8583Buffs[tempindex++];
                } else {
                    len = this.Pack8583Buffs[tempindex++];
                }
                len <<= 8;
                if (this.Pack8583Buffs[tempindex] < 0) {
                    len |= 256 + this.Pack8583Buffs[tempindex++];
                } else {
                    len |= this.Pack8583Buffs[tempindex++];
                }
                tempindex += len;
            }
        }
        return -1;
    }

    /**
     * Stages one field as GBK bytes. It returns 0 on success, -1 for an empty string,
     * _ERR_FiledSetValues above fieldlen, and _ERR_FieldLen for a bad length or missing charset.
     * If the field is already staged, the new value replaces the old one in place and later
     * entries shift to follow it. Only a first-time insert checks the length rules, and a
     * replacement keeps the stored attribute and type bytes.
     */
    public int FiledSetValues(byte WhichField, String StrFields) {
        int len;
        byte[] byteFields;
        try {
            byteFields = StrFields.getBytes("GBK");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return _ERR_FieldLen;
        }
        byte[] tempbuffs = new byte[2048];
        // The character count is zero exactly when the encoded array is empty.
        if (StrFields.length() == 0) {
            return -1;
        }
        DEFFieldAttr FSAtr = this.getstype(WhichField);
        if (WhichField > this.fieldlen) {
            return _ERR_FiledSetValues;
        }
        // Search the staged entries for this field before appending a new one.
        if (this.LocalIndex > 0) {
            int tempindex = 0;
            while (tempindex < this.LocalIndex) {
                if (this.Pack8583Buffs[tempindex++] == WhichField) {
                    // skip the attribute and type bytes
                    tempindex += 2;
                    if (this.Pack8583Buffs[tempindex] < 0) {
                        len = 256 + this.Pack8583Buffs[tempindex++];
                    } else {
                        len = this.Pack8583Buffs[tempindex++];
                    }
                    len <<= 8;
                    if (this.Pack8583Buffs[tempindex] < 0) {
                        len |= 256 + this.Pack8583Buffs[tempindex++];
                    } else {
                        len |= this.Pack8583Buffs[tempindex++];
                    }
                    // keep the entries after this field, rewrite the value, then append them again
                    Arrays.fill(tempbuffs, (byte)0);
                    // len2 counts the bytes of all entries after this one; e.g. LocalIndex 60 and
                    // a 12-byte value starting at 20 leave 28 bytes to carry over.
                    int len2 = this.LocalIndex - tempindex - len;
                    System.arraycopy(this.Pack8583Buffs, tempindex + len, tempbuffs, 0, len2);
                    // Step back to the two length bytes so the new length overwrites the old one.
                    tempindex -= 2;
                    len = byteFields.length;
                    this.Pack8583Buffs[tempindex++] = (byte)(len >> 8);
                    this.Pack8583Buffs[tempindex++] = (byte)len;
                    System.arraycopy(byteFields, 0, this.Pack8583Buffs, tempindex, len);
                    tempindex += len;
                    // Zero the span from the new value's end to the old end. After the moved
                    // entries are copied back, everything beyond the new LocalIndex stays zero,
                    // which Pack8583 needs as its terminator. When the new value is longer the
                    // span is empty.
                    Arrays.fill(this.Pack8583Buffs, tempindex, Math.max(tempindex, this.LocalIndex), (byte)0);
                    System.arraycopy(tempbuffs, 0, this.Pack8583Buffs, tempindex, len2);
                    this.LocalIndex = tempindex + len2;
                    return 0;
                }
                tempindex += 2;
                if (this.Pack8583Buffs[tempindex] < 0) {
                    len = 256 + this.Pack8583Buffs[tempindex++];
                } else {
                    len = this.Pack8583Buffs[tempindex++];
                }
                len <<= 8;
                if (this.Pack8583Buffs[tempindex] < 0) {
                    len |= 256 + this.Pack8583Buffs[tempindex++];
                } else {
                    len |= this.Pack8583Buffs[tempindex++];
                }
                tempindex += len;
            }
        }
        // Binary fields are staged as hex text, so their limit is twice DataMaxLen; e.g. field 55
        // accepts up to 1024 characters.
        len = byteFields.length;
        if (FSAtr.DataAttr == Attr_b) {
            if (len > FSAtr.DataMaxLen * 2) {
                return _ERR_FieldLen;
            }
        } else if (len > FSAtr.DataMaxLen) {
            return _ERR_FieldLen;
        }
        // A fixed-length field must match exactly, e.g. field 41 needs 8 characters and field 52
        // needs 16 hex characters.
        if (FSAtr.DataType == Attr_fix && len != (FSAtr.DataAttr == Attr_b ? FSAtr.DataMaxLen * 2 : FSAtr.DataMaxLen)) {
            return _ERR_FieldLen;
        }
        // New entries go at LocalIndex: field byte, attribute, type, two length bytes, then the
        // value.
        this.Pack8583Buffs[this.LocalIndex++] = WhichField;
        this.Pack8583Buffs[this.LocalIndex++] = (byte)FSAtr.DataAttr;
        this.Pack8583Buffs[this.LocalIndex++] = (byte)FSAtr.DataType;
        // The exact-length test above has already passed, so these inner checks cannot fail once
        // the first three entry bytes are written.
        if (FSAtr.DataType == Attr_fix) {
            if (FSAtr.DataAttr == Attr_b) {
                if (FSAtr.DataMaxLen * 2 != len) {
                    return _ERR_FieldLen;
                }
                this.Pack8583Buffs[this.LocalIndex++] = (byte)(FSAtr.DataMaxLen * 2 >> 8);
                this.Pack8583Buffs[this.LocalIndex++] = (byte)(FSAtr.DataMaxLen * 2);
            } else {
                if (FSAtr.DataMaxLen != len) {
                    return _ERR_FieldLen;
                }
                this.Pack8583Buffs[this.LocalIndex++] = (byte)(FSAtr.DataMaxLen >> 8);
                this.Pack8583Buffs[this.LocalIndex++] = (byte)FSAtr.DataMaxLen;
            }
        } else {
            // Variable fields store the actual byte count, high byte first.
            this.Pack8583Buffs[this.LocalIndex++] = (byte)(len >> 8);
            this.Pack8583Buffs[this.LocalIndex++] = (byte)len;
        }
        System.arraycopy(byteFields, 0, this.Pack8583Buffs, this.LocalIndex, len);
        this.LocalIndex += len;
        return 0;
    }

    /**
     * Call once after Pack8583. It puts the first four bytes of StrMsgType and the bitmap words,
     * high byte first, in front of the body, for a 12-byte header in 64-field mode or 20 bytes in
     * 128-field mode.
     */
    public void pack8583end(String StrMsgType, String StrTpdu, String St8583Head) {
        int Flen = 8;
        if (this.fieldlen == 127) {
            Flen = 16;
        }
        byte[] AscMsgTpye = StrMsgType.getBytes();
        byte[] AscTpdu = StrTpdu.getBytes();
        byte[] AscSt8583Head = St8583Head.getBytes();
        byte[] tempbuffs = new byte[AscMsgTpye.length + AscTpdu.length / 2 + AscSt8583Head.length / 2 + Flen];
        int index = 0;
        // Only the first four bytes of StrMsgType are used, so it must encode to at least four
        // bytes.
        tempbuffs[index++] = AscMsgTpye[0];
        tempbuffs[index++] = AscMsgTpye[1];
        tempbuffs[index++] = AscMsgTpye[2];
        tempbuffs[index++] = AscMsgTpye[3];
        // Only the low 16 bits of each word are sent; the byte casts drop the rest.
        tempbuffs[index++] = (byte)(this.bitmapHH >> 8);
        tempbuffs[index++] = (byte)this.bitmapHH;
        tempbuffs[index++] = (byte)(this.bitmapHL >> 8);
        tempbuffs[index++] = (byte)this.bitmapHL;
        tempbuffs[index++] = (byte)(this.bitmapLH >> 8);
        tempbuffs[index++] = (byte)this.bitmapLH;
        tempbuffs[index++] = (byte)(this.bitmapLL >> 8);
        tempbuffs[index++] = (byte)this.bitmapLL;
        // The secondary bitmap words follow only in 128-field mode.
        if (this.fieldlen == 127) {
            tempbuffs[index++] = (byte)(this.bitmapHH2 >> 8);
            tempbuffs[index++] = (byte)this.bitmapHH2;
            tempbuffs[index++] = (byte)(this.bitmapHL2 >> 8);
            tempbuffs[index++] = (byte)this.bitmapHL2;
            tempbuffs[index++] = (byte)(this.bitmapLH2 >> 8);
            tempbuffs[index++] = (byte)this.bitmapLH2;
            tempbuffs[index++] = (byte)(this.bitmapLL2 >> 8);
            tempbuffs[index++] = (byte)this.bitmapLL2;
        }
        // System.arraycopy handles the overlap as if through a temporary copy, so the body moves
        // right by the header length intact. Send8583Buff must have room for body plus header.
        System.arraycopy(this.Send8583Buff, 0, this.Send8583Buff, index, this.sendindex);
        System.arraycopy(tempbuffs, 0, this.Send8583Buff, 0, index);
        // sendindex now counts header plus body, which is the span GetPack8583Data copies.
        this.sendindex += index;
    }

    /**
     * out must hold at least sendindex bytes; the return value is the message length.
     */
    public int GetPack8583Data(byte[] out) {
        System.arraycopy(this.Send8583Buff, 0, out, 0, this.sendindex);
        return this.sendindex;
    }

    /**
     * This method writes rather than reads: it ORs bits into the builder's bitmap words, using
     * range tests and word choices that differ from SetBitmapbit. It returns _ERR_SetBitmapbit
     * above fieldlen and 0 otherwise.
     */
    public int GetFUseCurF(byte field) {
        int result;
        byte byteIndex = (byte)(field / 8);
        byte bitIndex = (byte)(field % 8);
        long temp = 32768L;
        if (field > this.fieldlen) {
            result = _ERR_SetBitmapbit;
        } else {
            if (this.fieldlen == 127) {
                if (field >= 112) {
                    if (field != 0) {
                        temp >>= field - 112 - 1;
                    }
                    this.bitmapLL2 |= temp;
                }
                if (field >= 96) {
                    if (field != 0) {
                        temp >>= field - 96 - 1;
                    }
                    this.bitmapLH2 |= temp;
                }
                if (field >= 80) {
                    if (field != 0) {
                        temp >>= field - 80 - 1;
                    }
                    this.bitmapHH2 |= temp;
                }
                if (field >= 64) {
                    if (field != 0) {
                        temp >>= field - 64 - 1;
                    }
                    this.bitmapHL2 |= temp;
                }
            }
            if (field >= 48) {
                if (field != 0) {
                    temp >>= field - 48 - 1;
                }
                this.bitmapLL |= temp;
            } else if (field >= 32) {
                if (field != 0) {
                    temp >>= field - 32 - 1;
                }
                this.bitmapLH |= temp;
            } else if (field >= 16) {
                if (field != 0) {
                    temp >>= field - 16 - 1;
                }
                this.bitmapHH |= temp;
            } else {
                if (field != 0) {
                    temp >>= field - 1;
                }
                this.bitmapHL |= temp;
            }
            result = 0;
        }
        return result;
    }

    /**
     * Copies the two packed message-type bytes to out. Returns -1 when both are zero, as after
     * pack8583init with no later parse, and 0 otherwise.
     */
    public int GetRecMsgType(byte[] out) {
        out[0] = this.RecMsgType[0];
        out[1] = this.RecMsgType[1];
        if (out[0] == 0 && out[1] == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Same search as GetFDofSend but over the decoded entries. It returns the stored length, e.g.
     * 16 for field 52 as hex text, or -1 when the field is absent or the last parse failed.
     */
    public int GetFiledData(int Field, byte[] Out) {
        int len;
        this.getstype(Field);
        if (Field > this.fieldlen) {
            return _ERR_FiledSetValues;
        }
        if (this.UnPackLocalIndex > 0) {
            int tempindex = 0;
            while (tempindex < this.UnPackLocalIndex) {
                // Field is cast to byte before comparing, so field 128 matches the byte UnPack8583
                // wrote as (byte)128.
                if (this.UNPack8583Buffs[tempindex++] == (byte)Field) {
                    // skip the attribute and type bytes
                    tempindex += 2;
                    if (this.UNPack8583Buffs[tempindex] < 0) {
                        len = 256 + this.UNPack8583Buffs[tempindex++];
                    } else {
                        len = this.UNPack8583Buffs[tempindex++];
                    }
                    len <<= 8;
                    if (this.UNPack8583Buffs[tempindex] < 0) {
                        len |= 256 + this.UNPack8583Buffs[tempindex++];
                    } else {
                        len |= this.UNPack8583Buffs[tempindex++];
                    }
                    System.arraycopy(this.UNPack8583Buffs, tempindex, Out, 0, len);
                    return len;
                }
                tempindex += 2;
                if (this.UNPack8583Buffs[tempindex] < 0) {
                    len = 256 + this.UNPack8583Buffs[tempindex++];
                } else {
                    len = this.UNPack8583Buffs[tempindex++];
                }
                len <<= 8;
                if (this.UNPack8583Buffs[tempindex] < 0) {
                    len |= 256 + this.UNPack8583Buffs[tempindex++];
                } else {
                    len |= this.UNPack8583Buffs[tempindex++];
                }
                tempindex += len;
            }
        }
        return -1;
    }

    /**
     * Reports whether the last 128-field parse saw the field 128 bit; GetMac128True returns the
     * same flag.
     */
    public Boolean GetMacTrue() {
        return this.MacBl;
    }

    public Boolean GetMac128True() {
        return this.MacBl;
    }

    /**
     * Parses pd up to pLen: four ASCII message-type characters, then 8 or 16 bitmap bytes
     * depending on fieldlen, then each flagged field in order. F[0] is the field counter while
     * parsing and is 0 on every return. Success shows only through lookups: a truncated field or a
     * full decode buffer sets UnPackLocalIndex to 0, so every lookup misses.
     */
    public void UnPack8583(byte[] pd, int pLen, int[] F) {
        Boolean DoField = false;
        long BMHH2 = 0;
        long BMHL2 = 0;
        long BMLH2 = 0;
        long BMLL2 = 0;
        int pindex = 0;
        // Reads never pass the smaller of pLen and the array length, e.g. pLen 50 with a 40-byte
        // array allows 40.
        int limit = Math.min(pLen, pd.length);
        // The header needs 20 bytes with a secondary bitmap or 12 without. Shorter input clears
        // the decoded entries and leaves RecMsgType as it was.
        if (limit < (this.fieldlen == 127 ? 20 : 12)) {
            this.UnPackLocalIndex = 0;
            F[0] = 0;
            return;
        }
        byte[] ASCB = new byte[4];
        // The four message-type characters are packed into RecMsgType, two per byte.
        ASCB[0] = pd[pindex++];
        ASCB[1] = pd[pindex++];
        ASCB[2] = pd[pindex++];
        ASCB[3] = pd[pindex++];
        this.AscToBcd(this.RecMsgType, ASCB, 4);
        // Each byte pair forms one 16-bit bitmap word, high byte first. The & 255 removes sign
        // extension, e.g. byte 0xF2 reads as 242, not -14.
        long BMHH = (long)(pd[pindex++] & 255) << 8;
        BMHH |= (long)(pd[pindex++] & 255);
        long BMHL = (long)(pd[pindex++] & 255) << 8;
        BMHL |= (long)(pd[pindex++] & 255);
        long BMLH = pd[pindex++] & 255;
        BMLH <<= 8;
        BMLH |= (long)(pd[pindex++] & 255);
        long BMLL = pd[pindex++] & 255;
        BMLL <<= 8;
        BMLL |= (long)(pd[pindex++] & 255);
        // In 128-field mode the secondary bitmap is read whatever the first bitmap bit says.
        if (this.fieldlen == 127) {
            BMHH2 = (long)(pd[pindex++] & 255) << 8;
            BMHH2 |= (long)(pd[pindex++] & 255);
            BMHL2 = pd[pindex++] & 255;
            BMHL2 <<= 8;
            BMHL2 |= (long)(pd[pindex++] & 255);
            BMLH2 = pd[pindex++] & 255;
            BMLH2 <<= 8;
            BMLH2 |= (long)(pd[pindex++] & 255);
            BMLL2 = pd[pindex++] & 255;
            BMLL2 <<= 8;
            BMLL2 |= (long)(pd[pindex++] & 255);
            // the last bit of the secondary bitmap marks a MAC in field 128
            long TEMPL = 1;
            if ((BMLL2 & TEMPL) == TEMPL) {
                this.MacBl = true;
            } else {
                this.MacBl = false;
            }
        }
        this.UnPackLocalIndex = 0;
        // Each pass tests bit 0x8000 of the current word and shifts that word left, so pass n
        // checks field n+1; e.g. pass 16 moves to BMHL and tests field 17.
        long TempL = 32768;
        // F[0] starts at field 1 and rises by one each pass.
        F[0] = 1;
        fields:
        for (int bit = 0; bit <= this.fieldlen; ++bit) {
            if (bit < 16) {
                if ((BMHH & TempL) != 0) {
                    DoField = true;
                }
                BMHH <<= 1;
            } else if (bit < 32) {
                if ((BMHL & TempL) != 0) {
                    DoField = true;
                }
                BMHL <<= 1;
            } else if (bit < 48) {
                if ((BMLH & TempL) != 0) {
                    DoField = true;
                }
                BMLH <<= 1;
            } else if (bit < 64) {
                if ((BMLL & TempL) != 0) {
                    DoField = true;
                }
                BMLL <<= 1;
            } else if (bit < 80) {
                if ((BMHH2 & TempL) != 0) {
                    DoField = true;
                }
                BMHH2 <<= 1;
            } else if (bit < 96) {
                if ((BMHL2 & TempL) != 0) {
                    DoField = true;
                }
                BMHL2 <<= 1;
            } else if (bit < 112) {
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
            // DoField is true when the tested bit was set, and it is cleared again after every
            // pass.
            if (DoField.booleanValue()) {
                int templen = 0;
                int templen1 = 0;
                // Attributes come from F[0], the current field number, not from the loop variable.
                DEFFieldAttr FSAtr = this.getstype(F[0]);
                switch (FSAtr.DataAttr) {
                    case 1: {
                        // The field byte needs one free slot here; unpackFits then checks room for
                        // the four other header bytes and the value.
                        if (this.UnPackLocalIndex >= this.UNPack8583Buffs.length) {
                            this.UnPackLocalIndex = 0;
                            break fields;
                        }
                        this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)F[0];
                        switch (FSAtr.DataType) {
                            case 9: {
                                // Fixed binary: DataMaxLen input bytes become twice as many hex
                                // characters, e.g. the 8 bytes of field 52 become 16.
                                if (!this.unpackFits(limit, pindex, FSAtr.DataMaxLen, FSAtr.DataMaxLen * 2)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                // Header bytes follow the field byte in the same order
                                // FiledSetValues uses, so GetFiledData walks this buffer the same
                                // way GetFDofSend walks the staged one.
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen * 2 >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen * 2);
                                this.BTAByIndex(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, FSAtr.DataMaxLen * 2);
                                this.UnPackLocalIndex += FSAtr.DataMaxLen * 2;
                                pindex += FSAtr.DataMaxLen;
                                break;
                            }
                            case 1: {
                                if (!this.unpackFits(limit, pindex, 1, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                // Length prefixes here are ASCII digits that count bytes. A
                                // non-digit can make templen negative, which unpackFits rejects.
                                templen = pd[pindex] - 48;
                                ++pindex;
                                if (!this.unpackFits(limit, pindex, templen, templen * 2)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen * 2 >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen * 2);
                                this.BTAByIndex(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, templen * 2);
                                this.UnPackLocalIndex += templen * 2;
                                pindex += templen;
                                break;
                            }
                            case 2: {
                                if (!this.unpackFits(limit, pindex, 2, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                templen = pd[pindex] - 48;
                                ++pindex;
                                templen *= 10;
                                // E.g. prefix "12" reads 12 bytes and stores them as 24 hex
                                // characters.
                                templen1 = templen + (pd[pindex] - 48);
                                if (!this.unpackFits(limit, pindex + 1, templen1, templen1 * 2)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen1 * 2 >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen1 * 2);
                                this.BTAByIndex(pd, ++pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, templen1 * 2);
                                this.UnPackLocalIndex += templen1 * 2;
                                pindex += templen1;
                                break;
                            }
                            case 3: {
                                if (!this.unpackFits(limit, pindex, 3, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                templen = pd[pindex] - 48;
                                ++pindex;
                                templen *= 100;
                                templen += (pd[pindex] - 48) * 10;
                                // E.g. prefix "150" for field 55 reads 150 bytes and stores 300
                                // hex characters, matching the prefix Pack8583 writes for that
                                // field.
                                templen1 = templen + (pd[pindex + 1] - 48);
                                if (!this.unpackFits(limit, pindex + 2, templen1, templen1 * 2)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen1 * 2 >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen1 * 2);
                                this.BTAByIndex(pd, pindex += 2, this.UNPack8583Buffs, this.UnPackLocalIndex, templen1 * 2);
                                this.UnPackLocalIndex += templen1 * 2;
                                pindex += templen1;
                            }
                        }
                        break;
                    }
                    case 7: {
                        if (this.UnPackLocalIndex >= this.UNPack8583Buffs.length) {
                            this.UnPackLocalIndex = 0;
                            break fields;
                        }
                        this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)F[0];
                        switch (FSAtr.DataType) {
                            case 9: {
                                // Copied fields are stored byte for byte, with their length in
                                // bytes.
                                if (!this.unpackFits(limit, pindex, FSAtr.DataMaxLen, FSAtr.DataMaxLen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataMaxLen;
                                System.arraycopy(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, FSAtr.DataMaxLen);
                                this.UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen;
                                break;
                            }
                            case 1: {
                                if (!this.unpackFits(limit, pindex, 1, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                templen = pd[pindex] - 48;
                                ++pindex;
                                if (!this.unpackFits(limit, pindex, templen, templen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)templen;
                                System.arraycopy(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, templen);
                                this.UnPackLocalIndex += templen;
                                pindex += templen;
                                break;
                            }
                            case 2: {
                                if (!this.unpackFits(limit, pindex, 2, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                // E.g. field 2 with prefix "16" copies the next 16 bytes.
                                templen = pd[pindex] - 48;
                                ++pindex;
                                templen *= 10;
                                templen += pd[pindex] - 48;
                                if (!this.unpackFits(limit, pindex + 1, templen, templen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)templen;
                                // The pre-increment steps past the second length digit before
                                // copying.
                                System.arraycopy(pd, ++pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, templen);
                                this.UnPackLocalIndex += templen;
                                pindex += templen;
                                break;
                            }
                            case 3: {
                                if (!this.unpackFits(limit, pindex, 3, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                templen = pd[pindex] - 48;
                                ++pindex;
                                templen *= 100;
                                templen += (pd[pindex] - 48) * 10;
                                templen += pd[pindex + 1] - 48;
                                if (!this.unpackFits(limit, pindex + 2, templen, templen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)templen;
                                System.arraycopy(pd, pindex += 2, this.UNPack8583Buffs, this.UnPackLocalIndex, templen);
                                this.UnPackLocalIndex += templen;
                                pindex += templen;
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (this.UnPackLocalIndex >= this.UNPack8583Buffs.length) {
                            this.UnPackLocalIndex = 0;
                            break fields;
                        }
                        this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)F[0];
                        switch (FSAtr.DataType) {
                            case 9: {
                                if (!this.unpackFits(limit, pindex, (FSAtr.DataMaxLen + 1) / 2, FSAtr.DataMaxLen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataMaxLen;
                                this.BTAByIndex(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, FSAtr.DataMaxLen);
                                this.UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen / 2;
                                break;
                            }
                            case 1: {
                                if (!this.unpackFits(limit, pindex, 1, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                // In this encoding the prefix is BCD and counts digits, so
                                // (templen+1)/2 bytes are read; e.g. 0x19 means 19 digits in 10
                                // bytes.
                                templen = this.BcdToInt(pd, pindex, 1);
                                ++pindex;
                                if (!this.unpackFits(limit, pindex, (templen + 1) / 2, templen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)templen;
                                this.BTAByIndex(pd, pindex, this.UNPack8583Buffs, this.UnPackLocalIndex, templen);
                                this.UnPackLocalIndex += templen;
                                pindex += (templen + 1) / 2;
                                break;
                            }
                            case 2: {
                                if (!this.unpackFits(limit, pindex, 2, 0)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                templen = this.BcdToInt(pd, pindex, 2);
                                if (!this.unpackFits(limit, pindex + 2, (templen + 1) / 2, templen)) {
                                    this.UnPackLocalIndex = 0;
                                    break fields;
                                }
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)FSAtr.DataType;
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)(templen >> 8);
                                this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)templen;
                                this.BTAByIndex(pd, pindex += 2, this.UNPack8583Buffs, this.UnPackLocalIndex, templen);
                                this.UnPackLocalIndex += templen;
                                pindex += (templen + 1) / 2;
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (this.UnPackLocalIndex >= this.UNPack8583Buffs.length) {
                            this.UnPackLocalIndex = 0;
                            break fields;
                        }
                        this.UNPack8583Buffs[this.UnPackLocalIndex++] = (byte)F[0];
                        switch (FSAtr.DataType) {
                            default: {
                                break;
                            }
                        }
                        break;
                    }
                    // DataAttr 4 consumes no input, and continue skips the shared reset below, so
                    // F[0] still advances exactly once.
                    case 4: {
                        DoField = false;
                        F[0]++;
                        continue;
                    }
                }
            }
            DoField = false;
            F[0]++;
        }
        F[0] = 0;
    }

    /**
     * Decodes a received field into a String and passes GetFiledData's result out through
     * getlen[0], which is -1 when the field is absent. Field 62 is shown as hex, two characters
     * per stored byte, e.g. stored "AB" becomes "4142". Other fields are decoded from the
     * zero-filled scratch array as GBK and trimmed, which removes the trailing zero characters.
     */
    public String JGetFiledData(int F, int[] getlen) {
        // Zeroing first matters because GetFiledData copies only the value's length, and the
        // default path decodes the whole array.
        Arrays.fill(this.outd, (byte)0);
        String str = "";
        int ret = this.GetFiledData(F, this.outd);
        getlen[0] = ret;
        if (ret > 0) {
            switch (F) {
                case 62: {
                    byte[] Asc = new byte[Math.max(1024, ret * 2)];
                    this.BcdToAsc(Asc, this.outd, ret * 2);
                    try {
                        str = new String(Asc, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    try {
                        str = new String(this.outd, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                }
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Same conversion as the two-argument form, without passing the length out.
     */
    public String JGetFiledData(int F) {
        Arrays.fill(this.outd, (byte)0);
        String str = "";
        int ret = this.GetFiledData(F, this.outd);
        if (ret > 0) {
            switch (F) {
                case 62: {
                    byte[] Asc = new byte[Math.max(1024, ret * 2)];
                    this.BcdToAsc(Asc, this.outd, ret * 2);
                    try {
                        str = new String(Asc, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    try {
                        str = new String(this.outd, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                }
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Same conversion as JGetFiledData, but for a staged value found through GetFDofSend.
     */
    public String JGetFDofSend(int F) {
        Arrays.fill(this.outd, (byte)0);
        String str = "";
        int ret = this.GetFDofSend(F, this.outd);
        if (ret > 0) {
            switch (F) {
                case 62: {
                    byte[] Asc = new byte[Math.max(1024, ret * 2)];
                    this.BcdToAsc(Asc, this.outd, ret * 2);
                    try {
                        str = new String(Asc, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    try {
                        str = new String(this.outd, "GBK");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                }
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Expands the two packed bytes to four characters, e.g. 0x02 0x10 gives "0210". Returns an
     * empty string when nothing has been parsed.
     */
    public String JGetRecMsgType() {
        Arrays.fill(this.outd, (byte)0);
        String str = "";
        if (this.GetRecMsgType(this.outd) != -1) {
            byte[] Asc = new byte[4];
            this.BcdToAsc(Asc, this.outd, 4);
            try {
                str = new String(Asc, "GBK");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            str = str.trim();
        } else {
            str = "";
        }
        return str;
    }

    /**
     * True when srcLen input bytes remain from pindex up to limit and UNPack8583Buffs has room for
     * the four attribute, type and length bytes plus dstLen value bytes. Negative values fail;
     * e.g. pindex 30 with limit 40 allows srcLen up to 10.
     */
    private boolean unpackFits(int limit, int pindex, int srcLen, int dstLen) {
        return srcLen >= 0 && dstLen >= 0 && pindex >= 0 && pindex <= limit - srcLen
                && this.UnPackLocalIndex + 4 + dstLen <= this.UNPack8583Buffs.length;
    }

    /**
     * Reads one packed byte as two decimal digits, e.g. 0x37 gives 3*10+7 = 37.
     */
    private byte bcd_to_byte(byte ucBcd) {
        byte ucByte = (byte)((ucBcd >> 4 & 15) * 10 + (ucBcd & 15));
        return ucByte;
    }

    /**
     * Folds iBcdLen packed bytes, two digits each, into an int, e.g. 0x01 0x23 gives 1*100+23 =
     * 123.
     */
    private int BcdToInt(byte[] sBcdBuf, int Pindex, int iBcdLen) {
        int iValue = 0;
        byte[] Pbuff = new byte[iBcdLen];
        int index = 0;
        System.arraycopy(sBcdBuf, Pindex, Pbuff, index, iBcdLen);
        if (iBcdLen > 0) {
            while (iBcdLen-- > 0) {
                iValue = iValue * 100 + this.bcd_to_byte(Pbuff[index++]);
            }
        }
        return iValue;
    }

    /**
     * Maps the low nibble to a hex character: 0-9 to '0'-'9' and 10-15 to 'A'-'F'.
     */
    private byte abcd_to_asc(byte ucBcd) {
        byte ucAsc;
        byte uckByte = (byte)(ucBcd & 15);
        if (uckByte <= 9) {
            ucAsc = (byte)(uckByte + 48);
        } else {
            ucAsc = (byte)(uckByte + 65 - 10);
        }
        return ucAsc;
    }

    /**
     * Expands packed bytes to iAscLen characters, high nibble first. An odd iAscLen uses only the
     * high nibble of the last byte, e.g. 0x12 0x30 with length 3 gives "123".
     */
    private void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
        int j = 0;
        int i = 0;
        while (i < iAscLen / 2) {
            sAscBuf[j] = (byte)((sBcdBuf[i] & 240) >> 4);
            sAscBuf[j] = this.abcd_to_asc(sAscBuf[j]);
            sAscBuf[++j] = (byte)(sBcdBuf[i] & 15);
            sAscBuf[j] = this.abcd_to_asc(sAscBuf[j]);
            ++i;
            ++j;
        }
        if (iAscLen % 2 != 0) {
            sAscBuf[j] = (byte)((sBcdBuf[i] & 240) >> 4);
            sAscBuf[j] = this.abcd_to_asc(sAscBuf[j]);
        }
    }

    /**
     * Reads (iAscLen+1)/2 packed bytes from sBcdBuf at sBcdIndex and writes iAscLen characters
     * into sAscBuf at sAscIndex, going through temporary arrays so the two offsets are
     * independent.
     */
    private void BTAByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, (iAscLen + 1) / 2);
        this.BcdToAsc(Asctemp, Bcdtemp, iAscLen);
        System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
    }

    /**
     * '0'-'9' map to 0-9, 'A'-'F' and 'a'-'f' to 10-15, ':' through '?' to 10-15, and any other
     * byte to 15.
     */
    private byte aasc_to_bcd(byte ucAsc) {
        byte ucBcd = 15;
        if (ucAsc >= 48 && ucAsc <= 57) {
            ucBcd = (byte)(ucAsc - 48);
        } else if (ucAsc >= 65 && ucAsc <= 70) {
            ucBcd = (byte)(ucAsc - 65 + 10);
        } else if (ucAsc >= 97 && ucAsc <= 102) {
            ucBcd = (byte)(ucAsc - 97 + 10);
        } else if (ucAsc > 57 && ucAsc <= 63) {
            ucBcd = (byte)(ucAsc - 48);
        }
        return ucBcd;
    }

    /**
     * Packs character pairs into bytes with the first character in the high nibble. With an odd
     * count the last low nibble stays 0, e.g. "12A" gives 0x12 0xA0.
     */
    private void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
        int j = 0;
        for (int i = 0; i < (iAscLen + 1) / 2; ++i) {
            sBcdBuf[i] = (byte)(this.aasc_to_bcd(sAscBuf[j++]) << 4);
            if (j >= iAscLen) {
                sBcdBuf[i] |= 0;
                continue;
            }
            sBcdBuf[i] = (byte)(sBcdBuf[i] | this.aasc_to_bcd(sAscBuf[j++]));
        }
    }

    /**
     * Inverse of BTAByIndex: packs iAscLen characters from sAscBuf at sAscIndex into (iAscLen+1)/2
     * bytes written at sBcdIndex.
     */
    private void ATBByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        System.arraycopy(sAscBuf, sAscIndex, Asctemp, 0, iAscLen);
        this.AscToBcd(Bcdtemp, Asctemp, iAscLen);
        System.arraycopy(Bcdtemp, 0, sBcdBuf, sBcdIndex, (iAscLen + 1) / 2);
    }

    /**
     * Writes iSrcValue as iBcdLen packed bytes at index and returns iBcdLen. It builds a pattern
     * of 2*iBcdLen zeros, formats the value with Funs.FormatWithZero and packs the first 2*iBcdLen
     * characters of the result.
     */
    int IntToBcd(byte[] sBcdBuf, int index, int iSrcValue, int iBcdLen) {
        byte[] bcdtempBuf = new byte[iBcdLen];
        String TempStr = "";
        for (int i = 0; i < iBcdLen * 2; ++i) {
            TempStr = new StringBuilder().append(TempStr).append("0").toString();
        }
        byte[] szAscBuf = Funs.FormatWithZero("" + iSrcValue, TempStr).getBytes();
        this.AscToBcd(bcdtempBuf, szAscBuf, iBcdLen * 2);
        System.arraycopy(bcdtempBuf, 0, sBcdBuf, index, iBcdLen);
        return iBcdLen;
    }
}
