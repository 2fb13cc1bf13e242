/*
 * Builds outgoing ISO 8583-style messages from per-field text values and parses incoming ones back
 * into text, using the fixed field table in getstype. Values from FiledSetValues sit in
 * Pack8583Buffs as entries of field number, encoding, length kind, two-byte length and value
 * bytes. Pack8583 walks those entries in field order into Send8583Buff with BCD length prefixes,
 * and pack8583end puts TPDU, header, message type and bitmap in front. UnPack8583 decodes a
 * received buffer into UNPack8583Buffs using the same entry layout, which GetFiledData and the
 * JGet methods search. A send runs pack8583init, FiledSetValues per field, Pack8583, optionally
 * SetMacBitMap, pack8583end, then GetPack8583Data; all buffers and indexes are instance state, so
 * one instance holds one outgoing and one received message at a time.
 */
package com.selderix.pos.ios8583.utils.cup;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CupIso8583 {
    /**
     * MAC size in bytes, used by fields 64 and 128; because those are hex (b) fields, the stored
     * value is twice this, 16 hex characters.
     */
    public static final int LEN_MAC_DATA = 8;

    /**
     * Highest field number handled: FiledSetValues, GetFDofSend and GetFiledData reject larger
     * numbers, Pack8583 stops at it, and UnPack8583 loops i from 0 to it inclusive, covering
     * fields 1 to 64.
     */
    public static final int _FIELDLEN = 63;
    /**
     * Size of the stored-field buffer, the unpacked-field buffer and the outd scratch; no method
     * checks capacity, so overrunning any of them throws ArrayIndexOutOfBoundsException.
     */
    public static final int _PACKBUFFLEN = 2*1024;
    public static final int _SENDBUFFLEN = 4*1024;
    /**
     * Zero, used throughout as the starting index, the reset value of counters and bitmaps, and
     * the fill byte when buffers are cleared.
     */
    public static final int _START8583INDEX = 0;
    /**
     * Return codes: -1002 from the bitmap setters for a field above 63, -1001 for a field number
     * above 63 on store or lookup, -1003 for a rejected value length or a missing GBK charset.
     */
    public static final int _ERR_SetBitmapbit = -1002;
    public static final int _ERR_FiledSetValues = -1001;
    public static final int _ERR_FieldLen = -1003;

    /*固定长度*/
    public static final int LEN_MSG_CODE = 4;           /*报文类型码固定长度*/
    public static final int LEN_PROC_CODE = 6;          /*处理代码固定长度*/
    public static final int LEN_TRAN_AMT = 12;          /*交易金额固定长度*/
    public static final int LEN_POS_STAN = 6;           /*受卡方系统跟踪代码固定长度*/
    public static final int LEN_LOCAL_TIME = 6;         /*交易本地时间固定长度*/
    public static final int LEN_LOCAL_DATE = 4;         /*交易本地日期固定长度*/
    public static final int LEN_EXP_DATE = 4;           /*卡有效期固定长度*/
    public static final int LEN_SETTLE_DATE = 4;        /*清算日期固定长度*/
    public static final int LEN_CAPTURE_CODE = 2;       /*受卡方收单方代码  固定长度*/
    public static final int LEN_ENTRY_MODE = 4;         /*服务点输入方式码固定长度*/
    public static final int LEN_PAN_SEQ_NO = 4;         /*主账号顺序号固定长度*/
    public static final int LEN_SVR_CODE = 2;           /*受卡方条件码固定长度*/
    public static final int LEN_AUTH_CODE = 6;          /*授权码固定长度*/
    public static final int LEN_RSP_CODE = 2;           /*响应代码固定长度*/
    public static final int LEN_PIN_DATA = 8;           /*个人识别码 (PIN) 码输入主机的加密 PIN*/
    public static final int LEN_SECURITY_INFO = 16;     /*安全控制信息固定长度*/
    public static final int LEN_CURRENCY_CODE = 3;      /*交易货币代码固定长度*/
    public static final int LEN_ICC_DATA = 512;          /*  IC卡数据域   长度*/

    public static final int LEN_FIELD46 = 512;          /*   FIELD46*/
    public static final int LEN_FIELD48 =999;           /*   FIELD48*/
    public static final int LEN_FIELD59 =200;           /*   FIELD59*/
    public static final int LEN_FIELD60 =128;           /*   FIELD60*/
    public static final int LEN_FIELD62 =900;           /*   FIELD62*/
    public static final int LEN_FIELD63 =163;           /*   FIELD63*/
    public static final int LEN_FIELD100=11;            /*   FIELD100*/

    public static final int LEN_FIELD121=30;            /*   FIELD121*/
    public static final int LEN_FIELD122=30;            /*   FIELD122*/
    public static final int LEN_FIELD123=30;            /*   FIELD123*/

    public static final int LEN_PAN = 32;                   /*主账号长度*/
    public static final int LEN_TRACK2 = 48;                /*二磁道信息*/
    public static final int LEN_TRACK3 = 112;
    public static final int LEN_EXT_AMOUNT = 40;        /*附加金额*/
    public static final int LEN_ADD_RSP_DATA = 25;      /*附加响应数据*/
    public static final int LEN_WBNO = 255;             /*广播站标识号长度*/
    public static final int LEN_ORIGINAL_MSG = 32;      /*原始业务元素*/
    public static final int LEN_EP_DATA = 100;          /*电子钱包*/
    /**
     * Bitmap size in hex characters; pack8583end reserves LEN_BITMAP/2 = 8 bytes for it, the four
     * 16-bit send words.
     */
    public static final int LEN_BITMAP = 16;            /*BITMAP*/
    public static final int LEN_RRN  =12;               /*RRN*/

    /*---------------常用特殊 变长类型固定长------*/
    public static final int LEN_MERCHANT_ID = 15;       /*商户代码*/
    public static final int LEN_TERM_ID = 8;            /*受卡机终端标识码终端唯一识别码*/
    public static final int LEN_ACQUIRER_ID = 11;       /*受理机构标识码*/


    /*FIELD 类型和 属性*/
    /*以下定义变长类型    变长的话实际长度在tag 中, 否则就是定长为DataMaxLen*/

    public static final int Attr_UnUsed=4;/*未使用域*/
    /**
     * These codes overlap by value: Attr_fix equals Attr_n (2), Attr_var2 equals Attr_b (1), and
     * Attr_z equals Attr_var1 (3). getstype puts the encoding (b, n or a) in DataAttr and the
     * length kind (var2, fix or var1) in DataType, so a field given DataAttr=Attr_fix is numeric
     * BCD, and DataType=Attr_n means fixed length.
     */
    public static final int Attr_fix    =2;//定长类型attr
    public static final int Attr_var1   =3;//1字节变长类型attr
    public static final int Attr_var2   =1;//2字节变长类型attr
    public static final int Attr_n =2;//n类型　压缩BCD格式 位图 和一些用来表示报文类型的数目
    public static final int Attr_b =1;//b类型 二进制表示 mac等
    public static final int Attr_a =7;//a类型 字符格式, 原样拷贝
    public static final int Attr_z =Attr_var1;//z类型 用来表示磁道
    DEFFieldAttr FieldsStr;
    /**
     * End of the stored entries in Pack8583Buffs; bytes from here on stay zero, which gives
     * Pack8583 the zero field byte it stops at.
     */
    private int LocalIndex = _START8583INDEX;
    /**
     * End of the decoded entries in UNPack8583Buffs; lookups stop here, so bytes left past it by
     * an earlier, longer message are never read.
     */
    private int UnPackLocalIndex = _START8583INDEX;
    /**
     * Count of valid bytes in Send8583Buff; Pack8583 appends at it and pack8583end grows it by the
     * header size.
     */
    private int sendindex=_START8583INDEX;
    /**
     * Send bitmap as four 16-bit words held in longs: bitmapHH carries fields 1-16, bitmapHL
     * 17-32, bitmapLH 33-48 and bitmapLL 49-64, with bit 0x8000 of each word standing for its
     * lowest field.
     */
    private long   bitmapHH=_START8583INDEX;/*发送用bitmap*/
    private long   bitmapLH=_START8583INDEX;
    private long   bitmapHL=_START8583INDEX;
    private long   bitmapLL=_START8583INDEX;
    private long   bitmapHH2=_START8583INDEX;/*如果有第二map的话*/
    private long   bitmapHL2=_START8583INDEX;
    private long   bitmapLH2=_START8583INDEX;
    private long   bitmapLL2=_START8583INDEX;
    /**
     * Set by UnPack8583 from the lowest bit of the received bitmap, field 64, and read through
     * GetMacTrue.
     */
    private Boolean BFmac = false;
    /**
     * Read by getstype on every call to choose field 62's encoding: 0 gives text, any other value
     * gives hex (b). It must therefore be set before field 62 is stored or a message is unpacked;
     * pack8583init leaves it unchanged.
     */
    public byte CAandEmvDownLoadFlag=0;          /*CA 和EMV标志 1为 下载公钥 否则 下载终端参数*/
    /**
     * Scratch buffer shared by the JGet methods; each call clears it first, and the default branch
     * decodes all of it.
     */
    private byte[] outd=null; //长度设置可以大些
    /**
     * Stored send fields, each as field number, encoding, length kind, length high byte, length
     * low byte, then the value bytes; a zero field byte ends the list.
     */
    private byte[] Pack8583Buffs;
    /**
     * Decoded received fields in the same entry layout as Pack8583Buffs, filled by UnPack8583.
     */
    private byte[] UNPack8583Buffs ;
    /**
     * The outgoing message: Pack8583 writes the field bodies from index 0 and pack8583end later
     * shifts them right to make room for the header.
     */
    private byte[] Send8583Buff;
    /**
     * The two BCD message-type bytes of the last unpacked message; both zero means nothing has
     * been unpacked since construction or pack8583init.
     */
    private byte[] RecMsgType;

    public CupIso8583()
    {
        // Java zero-fills new arrays, so the zero terminator and empty bitmaps already hold before
        // the first pack8583init.
        Pack8583Buffs=new byte[_PACKBUFFLEN];
        UNPack8583Buffs=new byte[_PACKBUFFLEN];
        Send8583Buff=new byte[_SENDBUFFLEN];
        RecMsgType=new byte[2];
        outd=new byte[_PACKBUFFLEN]; //长度设置可以大些
        CAandEmvDownLoadFlag=0;
        BFmac=false;
    }

    /*获取报文场类型定义*/
    DEFFieldAttr getstype(int WhichField)
    {
        // A fresh record is built per call, so callers may keep or change it freely; a field
        // number without a case gets the record exactly as the DEFFieldAttr constructor leaves it.
        DEFFieldAttr FSAtr=new DEFFieldAttr();
        switch(WhichField)
        {
            // Field 1 is marked Attr_UnUsed, which no Pack8583 case matches and which UnPack8583
            // skips, so the bitmap never appears as a stored or decoded entry.
            case 1:/*bitmap*/
                FSAtr.DataAttr=Attr_UnUsed;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_BITMAP;
                break;

            // Numeric BCD with a one-byte length prefix counting digits, up to 32 digits.
            case 2:/*PAN*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=LEN_PAN;
                break;

            case 3:/*ProCode*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_PROC_CODE;
                break;
            case 4:/*Amount*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_TRAN_AMT;
                break;
            case 11:/*System Track NO*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_POS_STAN;
                break;
            case 12:/*LocalTIME*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_LOCAL_TIME;
                break;
            case 13:/*LocalDate*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_LOCAL_DATE;
                break;
            case 14:/*exp date*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_EXP_DATE;
                break;
            case 15:/*SETTLE Date*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_SETTLE_DATE;
                break;
            case 22:/*Entry Mode*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_ENTRY_MODE;
                break;
            case 23:/*CARD SEQ NO*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_PAN_SEQ_NO;
                break;
            case 25:/*SERVER CODE*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=2;
                break;
            case 26:/*REV PIN CODE*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=2;
                break;
            // Text of exactly 8 characters, copied to the wire as is.
            case 31:/*trancode*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=8;
                break;
            case 32:/*AcqInstCode*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=LEN_ACQUIRER_ID;
                break;
            case 33:/*INSTCode*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=LEN_ACQUIRER_ID;
                break;
            // Numeric with a one-byte digit-count prefix, up to 48 characters; separator
            // characters such as '=' go through aasc_to_bcd, which maps ':' to '?' onto nibbles
            // 0xA to 0xF.
            case 35:/*Track2*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=48;
                break;
            case 36:/*Track3*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_TRACK3;
                break;
            case 37:/*RefCode*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_RRN;
                break;
            case 38:/*ApprovCode*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_AUTH_CODE;
                break;
            case 39:/*RspCode*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_RSP_CODE;
                break;
            case 41:/*TermID*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_TERM_ID;
                break;
            case 42:/*MerchantID*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_MERCHANT_ID;
                break;
            case 44:/*distcode*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=LEN_ADD_RSP_DATA;
                break;
            case 45:/*tracl1*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen=LEN_WBNO;
                break;
            // Fields 46 and 47 are hex (b) with a two-byte prefix: callers pass up to 2*255 hex
            // characters and the wire prefix counts bytes, half the character count.
            case 46:/*wbno*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_WBNO;
                break;
            case 47:/*ori msg*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_WBNO;
                break;
            case 48:/*check cup*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD48;
                break;
            case 49:/*co cup*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_CURRENCY_CODE;
                break;
            case 52:/*PIN  cup*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_PIN_DATA;
                break;
            case 53:/*safe message*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_SECURITY_INFO;
                break;
            case 54:/*附加金额*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_EXT_AMOUNT;
                break;
            case 55:/* ICC system related data*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_ICC_DATA;
                break;
            case 56:/*EP related data*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_EP_DATA;
                break;
            case 58:/*msg data*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_EP_DATA;
                break;
            case 59:/*msg data*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD59;
                break;
            case 60:/*msg data*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD60;
                break;

            case 61:/*aux words*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen= LEN_ORIGINAL_MSG;
                break;

            // Because the encoding follows CAandEmvDownLoadFlag at call time, field 62 can be
            // stored as text and later packed while the flag says hex; Pack8583 handles that case
            // separately.
            case 62:/*dioctionary */
                if(CAandEmvDownLoadFlag==0)
                {/*终端参数*/
                    FSAtr.DataAttr=Attr_a;
                    FSAtr.DataType=Attr_var2;
                    FSAtr.DataMaxLen=LEN_FIELD62;
                }
                else{
                    FSAtr.DataAttr=Attr_b;
                    FSAtr.DataType=Attr_var2;
                    FSAtr.DataMaxLen=LEN_FIELD62;
                }
                break;
            case 63:/*cup*/
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD63;
                break;

            // Hex, fixed at 8 bytes; FiledSetValues rejects field 64 and Pack8583 stops at 63, so
            // within this class only UnPack8583 reaches this entry.
            case 64:/*mac  cup*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen= LEN_MAC_DATA;
                break;

            case 100:/*Insti *cup*/
                FSAtr.DataAttr=Attr_fix;
                FSAtr.DataType=Attr_var1;
                FSAtr.DataMaxLen= 11;
                break;
            case 121:/* reserved by cup */
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD121;
                break;
            case 122:/* reserved by cup */
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD122;
                break;
            case 123:/* reserved by cup */
                FSAtr.DataAttr=Attr_a;
                FSAtr.DataType=Attr_var2;
                FSAtr.DataMaxLen=LEN_FIELD123;
                break;
            case 128:/*mac  cup*/
                FSAtr.DataAttr=Attr_b;
                FSAtr.DataType=Attr_n;
                FSAtr.DataMaxLen=LEN_MAC_DATA;
                break;
        }
        return FSAtr;
    }

    public void  pack8583init()
    {
        // Resets the send and the receive side together, including UNPack8583Buffs and RecMsgType,
        // so calling it after UnPack8583 erases the received fields; read a response before
        // starting the next request. BFmac and CAandEmvDownLoadFlag are not reset.
        bitmapHH=_START8583INDEX;/*发送用bitmap*/
        bitmapHL =_START8583INDEX;
        bitmapLH=_START8583INDEX;
        bitmapLL=_START8583INDEX;
        bitmapHH2=_START8583INDEX;/*如果有第二map的话*/
        bitmapHL2=_START8583INDEX;
        bitmapLH2=_START8583INDEX;
        bitmapLL2=_START8583INDEX;
        sendindex=_START8583INDEX;
        LocalIndex=_START8583INDEX;
        UnPackLocalIndex=_START8583INDEX;
        Arrays.fill(Pack8583Buffs, (byte) _START8583INDEX);
        Arrays.fill(UNPack8583Buffs, (byte) _START8583INDEX);
        Arrays.fill(Send8583Buff, (byte) _START8583INDEX);
        RecMsgType[0]=_START8583INDEX;
        RecMsgType[1]=_START8583INDEX;
    }

    public void Set8583Fild62Flag(byte f)
    {
        // Any non-zero value switches field 62 to hex in getstype, but Pack8583's special case for
        // a field 62 stored as text checks for exactly 1.
        CAandEmvDownLoadFlag=f;
    }

    /*按域号顺序(2-63)把已设置的域编码到发送缓冲区, 同时设置bitmap*/
    /*存储格式: 域号 attr type 长度高字节 长度低字节 数据*/
    public int Pack8583()
    {
        // FiledV runs over field numbers 2 to 63, and for each one the stored entries are scanned
        // from the start, so the wire order is ascending field number whatever order the fields
        // were stored in; field 64 is never emitted here.
        int FiledV=2;
        int tempindex;
        int f;
        int attr;
        int type;
        int len;
        while(FiledV<=_FIELDLEN)
        {
            tempindex=_START8583INDEX;
            while(true)
            {
                f= Pack8583Buffs[tempindex++];
                // The scan relies on the zero byte after the last entry, which pack8583init, the
                // constructor and FiledSetValues's zero fill keep in place.
                if(f==0)    /*已到存储数据末尾*/
                    break;
                if(f!=FiledV)
                {
                    // Skips a non-matching entry: two bytes of encoding and length kind, then a
                    // big-endian length whose bytes are read as unsigned (a negative Java byte
                    // plus 256), then the value. Length bytes 0x01 0x2C give 256 + 44 = 300.
                    tempindex+=2;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len = Pack8583Buffs[tempindex-1] + 256;
                    }
                    else
                        len = Pack8583Buffs[tempindex-1];

                    len <<= 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len |= Pack8583Buffs[tempindex-1] + 256;
                    } else {
                        len |= Pack8583Buffs[tempindex-1];
                    }
                    tempindex += len;
                    continue;
                }
                // The bit is set only for fields actually found, so the bitmap matches what is
                // emitted; scanning then continues to the terminator rather than stopping at the
                // first match.
                SetBitmapbit(FiledV);
                attr= Pack8583Buffs[tempindex++];
                type= Pack8583Buffs[tempindex++];
                if (Pack8583Buffs[tempindex++] < 0) {
                    len = Pack8583Buffs[tempindex-1] + 256;
                }
                else
                    len = Pack8583Buffs[tempindex-1];

                len <<= 8;
                if (Pack8583Buffs[tempindex++] < 0) {
                    len |= Pack8583Buffs[tempindex-1] + 256;
                } else {
                    len |= Pack8583Buffs[tempindex-1];
                }
                switch(attr)
                {
                    // Hex values: len counts hex characters, so the prefix carries len/2 and len/2
                    // packed bytes follow. Field 55 with 300 hex characters gets the value 150 in
                    // a two-byte BCD prefix, then 150 bytes; the 16 characters of field 52 become
                    // 8 bytes with no prefix.
                    case Attr_b:
                        switch(type)
                        {
                            case Attr_var2:
                                IntToBcd(Send8583Buff, sendindex, len/2, 2);
                                sendindex+=2;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=len/2;
                                tempindex+=len;
                                break;
                            case Attr_fix:
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=len/2;
                                tempindex+=len;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, len/2, 1);
                                sendindex++;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=len/2;
                                tempindex+=len;
                                break;
                        }
                        break;
                    // Numeric values: the prefix counts digits and the data takes (len+1)/2 bytes,
                    // an odd count ending in a zero low nibble. A 19-digit PAN gets prefix 0x19
                    // and 10 bytes.
                    case Attr_n:
                        switch(type)
                        {
                            case Attr_var2:
                                IntToBcd(Send8583Buff, sendindex, len, 2);
                                sendindex+=2;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=(len+1)/2;
                                tempindex+=len;
                                break;
                            // Fixed numeric values carry no prefix; the 12-digit amount of field 4
                            // becomes 6 bytes.
                            case Attr_fix:
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=(len+1)/2;
                                tempindex+=len;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, len, 1);
                                sendindex++;
                                ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                sendindex+=(len+1)/2;
                                tempindex+=len;
                                break;
                        }
                        break;
                    // Text values are copied byte for byte, so the prefix counts bytes, not
                    // characters; a GBK Chinese character counts 2.
                    case Attr_a:
                        switch(type)
                        {
                            case Attr_var2:
                                // Field 62 stored as text while the flag is now 1 is packed like a
                                // hex field, with a byte-count prefix and pairs of characters
                                // folded into bytes.
                                if(FiledV==62 && CAandEmvDownLoadFlag==1)
                                {
                                    IntToBcd(Send8583Buff, sendindex, len/2, 2);
                                    sendindex+=2;
                                    ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, len);
                                    sendindex+=len/2;
                                    tempindex+=len;
                                    break;
                                }
                                IntToBcd(Send8583Buff, sendindex, len, 2);
                                sendindex+=2;
                                System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, len);
                                sendindex+=len;
                                tempindex+=len;
                                break;
                            case Attr_fix:
                                System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, len);
                                sendindex+=len;
                                tempindex+=len;
                                break;
                            case Attr_var1:
                                IntToBcd(Send8583Buff, sendindex, len, 1);
                                sendindex++;
                                System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, len);
                                sendindex+=len;
                                tempindex+=len;
                                break;
                        }
                        break;
                }
            }
            FiledV++;
        }
        // Always returns 0; running past the end of Send8583Buff shows only as an
        // ArrayIndexOutOfBoundsException.
        return 0;
    }

    /*设置标记位已设置，*/
    public int SetBitmapbit(int field)
    {
        int byteIndex;
        int bitIndex;
        long temp = 0x8000;
        int result = 0;

        byteIndex = (field / 8)& 0xffff;
        bitIndex = (field % 8)& 0xffff;

        // Field 64 and above give _ERR_SetBitmapbit, so the MAC bit goes through SetMacBitMap
        // instead.
        if(field>63)
        {
            result = _ERR_SetBitmapbit;	//param err
        }
        else
        {
            // Each word holds 16 fields, the lowest field in the top bit. Field 49 sets 0x8000 in
            // bitmapLL; field 48, not above 48, sets 0x8000>>15 = 0x0001 in bitmapLH; field 3 sets
            // 0x8000>>2 = 0x2000 in bitmapHH.
            if( field>48 )	  /*bitmapLL*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 48)- 1);
                }
                this.bitmapLL = this.bitmapLL | temp;
            }
            else if( field>32 )  /*bitmapLH*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 32)- 1);
                }
                this.bitmapLH = this.bitmapLH | temp;
            }
            else if( field>16 )   /*bitmapHL*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 16)- 1);
                }
                this.bitmapHL = this.bitmapHL | temp;
            }
            else          /*bitmapHH*/
            {
                // Field 0 skips the shift and so sets the same bit as field 1.
                if (field != 0)
                {
                    temp = temp >> (field- 1);
                }

                this.bitmapHH = this.bitmapHH | temp;
            }
            result = 0;
        }
        return result;
    }

    /*设置mac头*/
    public void SetMacBitMap()
    {
        // Marks field 64, the lowest bit of bitmapLL; it writes no MAC bytes, and its effect
        // reaches the wire only if pack8583end runs after it.
        this.bitmapLL = this.bitmapLL | 0x0001;
    }

    /*返回一个filed*/
    public int GetFDofSend(int Field, byte[] Out)
    {
        // Looks up a value stored by FiledSetValues, before or after packing: copies the stored
        // bytes (text, digits, or hex characters for b fields) into Out from index 0 and returns
        // their count, or -1 when the field is absent.
        int  f=_START8583INDEX;
        int  len=_START8583INDEX;
        byte[] tlen=new byte[2];
        getstype(Field);
        int tempindex=_START8583INDEX;

        if(Field>_FIELDLEN)
            return _ERR_FiledSetValues;

        // LocalIndex bounds this scan, not the zero terminator; Out must hold at least the stored
        // length.
        if( LocalIndex>0)
        {
            while(tempindex< LocalIndex)
            {
                tlen[0]=0;
                tlen[1]=0;
                f= Pack8583Buffs[tempindex++];
                if(f ==Field)
                {
                    tempindex+=2;
                    tlen[0]= Pack8583Buffs[tempindex++];
                    tlen[1]= Pack8583Buffs[tempindex++];
                    if (tlen[0] < 0) {
                        len = tlen[0] + 256;
                    }
                    else
                        len = tlen[0];

                    len<<=8;
                    if (tlen[1] < 0) {
                        len |= tlen[1] + 256;
                    } else {
                        len |= tlen[1];
                    }
                    System.arraycopy(Pack8583Buffs, tempindex, Out, 0, len);
                    return len;
                }
                else
                {
                    tempindex+=2;
                    tlen[0]= Pack8583Buffs[tempindex++];
                    tlen[1]= Pack8583Buffs[tempindex++];
                    if (tlen[0] < 0) {
                        len = tlen[0] + 256;
                    }
                    else
                        len = tlen[0];

                    len<<=8;
                    if (tlen[1] < 0) {
                        len |= tlen[1] + 256;
                    } else {
                        len |= tlen[1];
                    }
                    tempindex=tempindex+len;
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0 once the field is stored or replaced, -1 for an empty string, -1001 for a field
     * above 63, and -1003 for a rejected length or a missing GBK charset. b fields take hex
     * characters, two per wire byte; n fields take decimal digits; a fields take literal text.
     */
    public int FiledSetValues(byte  WhichField,String StrFields)
    {
        byte[] byteFields=null;
        try
        {
            // The length checks below count GBK bytes, so a Chinese character counts 2; a null
            // StrFields throws NullPointerException here.
            byteFields=StrFields.getBytes("GBK");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
            return	_ERR_FieldLen;
        }
        int  f;
        int  len;
        int tailLen;
        int tempindex=_START8583INDEX;
        byte[] tempbuffs=new byte[_PACKBUFFLEN];
        // The empty check comes after encoding, so an empty string returns -1 without touching the
        // buffer.
        if(StrFields.length()==0)
            return -1;

        // Fetched before the bound check; it is only used on the append path.
        DEFFieldAttr FSAtr=getstype(WhichField);
        if(WhichField>_FIELDLEN)
            return _ERR_FiledSetValues;

        if( LocalIndex>_START8583INDEX)
        {
            while(tempindex< LocalIndex)
            {
                f= Pack8583Buffs[tempindex++];
                // A field already stored is replaced in place, keeping its position and its
                // original encoding and length-kind bytes.
                if(f ==WhichField)
                {
                    tempindex+=2;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len = Pack8583Buffs[tempindex-1] + 256;
                    }
                    else
                        len = Pack8583Buffs[tempindex-1];

                    len <<= 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len |= Pack8583Buffs[tempindex-1] + 256;
                    } else {
                        len |= Pack8583Buffs[tempindex-1];
                    }
                    /*保存该域之后的数据, 替换该域后再接回*/
                    Arrays.fill(tempbuffs, (byte)_START8583INDEX);
                    // tailLen is everything after the old value. Example: field 3 (5 header bytes
                    // + 6 digits) then field 4 (5 + 12) gives LocalIndex 28; for field 3,
                    // tempindex is 5 after the length and len is 6, so tailLen = 28 - 5 - 6 = 17.
                    tailLen = LocalIndex- tempindex-len;
                    System.arraycopy(Pack8583Buffs, tempindex+len, tempbuffs, 0,tailLen);
                    // Steps back to the two length bytes; only the first store goes through the
                    // max and fixed-length checks below, and a replacement writes whatever length
                    // the new value has.
                    tempindex -= 2;
                    len = byteFields.length;

                    Pack8583Buffs[tempindex++]=(byte)(len >> 8);
                    Pack8583Buffs[tempindex++]=(byte)len;
                    System.arraycopy(byteFields,  _START8583INDEX, Pack8583Buffs, tempindex, len);
                    tempindex += len;
                    // Zeroing from the end of the new value to the old LocalIndex leaves no stale
                    // bytes when the value shrinks, so the area past the new LocalIndex stays zero
                    // as Pack8583 needs.
                    Arrays.fill(Pack8583Buffs, tempindex, Math.max(tempindex, LocalIndex), (byte)_START8583INDEX);

                    System.arraycopy( tempbuffs, _START8583INDEX, Pack8583Buffs, tempindex, tailLen);
                    // In the example above, a new 6-digit value puts the tail back at 11 and
                    // LocalIndex stays 28.
                    LocalIndex = tempindex + tailLen;
                    return 0;
                }
                else
                {
                    tempindex+=2;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len = Pack8583Buffs[tempindex-1] + 256;
                    }
                    else
                        len = Pack8583Buffs[tempindex-1];

                    len <<= 8;
                    if (Pack8583Buffs[tempindex++] < 0) {
                        len |= Pack8583Buffs[tempindex-1] + 256;
                    } else {
                        len |= Pack8583Buffs[tempindex-1];
                    }
                    tempindex += len;
                }
            }
        }

        len=byteFields.length;
        // Hex fields may take twice DataMaxLen characters: up to 1024 for field 55's 512 bytes.
        if(FSAtr.DataAttr==Attr_b)
        {
            if(len>(FSAtr.DataMaxLen*2))
                return _ERR_FieldLen;
        }
        else
        {
            if(len>(FSAtr.DataMaxLen))
                return _ERR_FieldLen;
        }

        // Fixed fields must match exactly: field 4 needs 12 digits such as "000000001000", field
        // 41 exactly 8 characters. The check runs before the header is written, so a rejected
        // value leaves the buffer unchanged.
        if(FSAtr.DataType==Attr_fix && len!=(FSAtr.DataAttr==Attr_b ? FSAtr.DataMaxLen*2 : FSAtr.DataMaxLen))
            return _ERR_FieldLen;
        // WhichField fits in a byte since numbers above 63 are refused above.
        Pack8583Buffs[LocalIndex++]=WhichField;
        Pack8583Buffs[LocalIndex++]=(byte)FSAtr.DataAttr;
        Pack8583Buffs[LocalIndex++]=(byte)FSAtr.DataType;
            /*简单区分一下..*/
        if(FSAtr.DataType==Attr_fix)
        {
            if(FSAtr.DataAttr==Attr_b)//2n
            {
                if( (FSAtr.DataMaxLen*2) !=len)
                    return _ERR_FieldLen;
                Pack8583Buffs[LocalIndex++] = (byte)((FSAtr.DataMaxLen*2) >> 8);
                Pack8583Buffs[LocalIndex++] = (byte)(FSAtr.DataMaxLen*2);
            }
            else
            {
                if(FSAtr.DataMaxLen !=len)
                    return _ERR_FieldLen;
                Pack8583Buffs[LocalIndex++] = (byte)(FSAtr.DataMaxLen  >> 8);
                Pack8583Buffs[LocalIndex++] = (byte)FSAtr.DataMaxLen;
            }
        }
        else
        {
            // Variable fields store their byte count big-endian in two bytes; Pack8583 turns it
            // into the wire prefix.
            Pack8583Buffs[LocalIndex++] = (byte)(len >> 8);
            Pack8583Buffs[LocalIndex++] = (byte)len;
        }
        System.arraycopy(byteFields, 0, Pack8583Buffs, LocalIndex, len);
        LocalIndex += len;
        return 0;
    }

    public void pack8583end(String  StrMsgType,String StrTpdu,String St8583Head)
    {
        // Prepends the header to the packed fields: the TPDU, six header bytes, two message-type
        // bytes and the eight bitmap bytes, all given as hex strings read with the default
        // charset. Call it once after Pack8583 and after SetMacBitMap if used; each call prepends
        // another header.
        int index=_START8583INDEX;
        byte[] AscMsgTpye=StrMsgType.getBytes();
        byte[] AscTpdu=StrTpdu.getBytes();
        byte[] AscSt8583Head=St8583Head.getBytes();


        // Sized from the string lengths; only index bytes of it are used.
        byte[] tempbuffs=new byte[(AscMsgTpye.length/2)+(AscTpdu.length/2)+(AscSt8583Head.length/2)+LEN_BITMAP/2];
        byte[] BCD=new byte[AscTpdu.length/2];
        // The TPDU takes half its character count in bytes: 10 characters give 5 bytes.
        AscToBcd(BCD,AscTpdu,AscTpdu.length);
        for(int i=0;i<AscTpdu.length/2;i++)
        {
            tempbuffs[index++]=BCD[i];
        }
        BCD=new byte[AscSt8583Head.length/2];
        AscToBcd(BCD,AscSt8583Head,AscSt8583Head.length);
        // Exactly six header bytes are taken, so St8583Head needs at least 12 hex characters or
        // BCD[5] throws ArrayIndexOutOfBoundsException.
        tempbuffs[index++]=BCD[0];
        tempbuffs[index++]=BCD[1];
        tempbuffs[index++]=BCD[2];
        tempbuffs[index++]=BCD[3];
        tempbuffs[index++]=BCD[4];
        tempbuffs[index++]=BCD[5];
        BCD=new byte[AscMsgTpye.length/2];
        AscToBcd(BCD,AscMsgTpye,AscMsgTpye.length);
        // The message type needs at least 4 hex characters: "0200" gives 0x02 0x00.
        tempbuffs[index++]=BCD[0];
        tempbuffs[index++]=BCD[1];
        // Each bitmap word goes out high byte first: fields 3 and 64 give bitmapHH 0x2000 as 0x20
        // 0x00 and bitmapLL 0x0001 as 0x00 0x01.
        tempbuffs[index++]=(byte)(bitmapHH >> 8);
        tempbuffs[index++]=(byte)bitmapHH ;
        tempbuffs[index++]=(byte)(bitmapHL >> 8);
        tempbuffs[index++]=(byte)bitmapHL ;
        tempbuffs[index++]=(byte)(bitmapLH >> 8);
         tempbuffs[index++]=(byte)bitmapLH;
        tempbuffs[index++]=(byte)(bitmapLL >> 8);
        tempbuffs[index++]=(byte)bitmapLL;

        // The body moves right by the header size first; System.arraycopy handles the overlap as
        // if through a temporary copy, so the fields are not corrupted. With a 10-character TPDU
        // the header is 5 + 6 + 2 + 8 = 21 bytes.
        System.arraycopy(Send8583Buff, 0, Send8583Buff, index,sendindex);
        System.arraycopy(tempbuffs, 0, Send8583Buff,_START8583INDEX,index);
        sendindex=sendindex+index;
    }

    public int GetPack8583Data(byte[] out)
    {
        // out must hold at least sendindex bytes; the return value is the message length.
        System.arraycopy(Send8583Buff, 0, out, 0, sendindex);
        return sendindex;
    }

    public  int GetFUseCurF(byte field)
    {
        byte byteIndex;
        byte bitIndex;
        long temp = 0x8000;
        int result;

        // Writes rather than reads: ORs a bit into one of the four send bitmap words chosen by
        // field range, returning 0, or _ERR_SetBitmapbit for a field above 63.
        byteIndex =(byte) (field / 8) ;
        bitIndex = (byte) (field % 8) ;

        if(field>_FIELDLEN)
        {
            result = _ERR_SetBitmapbit;	//param err
        }
        else
        {
            if( field>=48 )	  /*bitmapLL*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 48)- 1);
                }
                this.bitmapLL = this.bitmapLL | temp;
            }
            else if( field>=32 )  /*bitmapLH*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 32)- 1);
                }
                this.bitmapLH = this.bitmapLH | temp;
            }
            else if( field>=16 )   /*bitmapHH*/
            {
                if (field != 0)
                {
                    temp = temp >> ((field - 16)- 1);
                }
                this.bitmapHH= this.bitmapHH | temp;
            }
            else          /*bitmapHL*/
            {
                if (field != 0)
                {
                    temp = temp >> (field- 1);
                }

                this.bitmapHL = this.bitmapHL | temp;
            }
            result=0;
        }
        return result;
    }

    /*获得接收相应的msgtype*/
    public int  GetRecMsgType(byte[] out)
    {
        // Returns -1 when both bytes are zero, which is the state before any UnPack8583 since
        // construction or pack8583init, and otherwise 0.
        out[0]=RecMsgType[0];
        out[1]=RecMsgType[1];
        if((out[0]==0)&&(out[1]==0))
            return -1;
        return 0;
    }

    /*接收useindex 当前接收到field*/
    /* 负数为错误  大于0 为获取长度*/
    public int  GetFiledData(int Field, byte[] Out)
    {
        // Same search as GetFDofSend but over UNPack8583Buffs: returns the decoded length, with
        // hex characters for b fields and digits for n fields, or -1 when the field was absent
        // from the received bitmap.
        int f=_START8583INDEX;
        int len=_START8583INDEX;
        byte[] tlen=new byte[2];
        getstype(Field);
        int tempindex=_START8583INDEX;
        if(Field>_FIELDLEN)
            return _ERR_FiledSetValues;

        // Only entries up to UnPackLocalIndex are searched, so leftovers of an earlier, longer
        // message are ignored.
        if( UnPackLocalIndex>0)
        {
            while(tempindex< UnPackLocalIndex)
            {
                tlen[0]=0;
                tlen[1]=0;
                f= UNPack8583Buffs[tempindex++];
                if(f ==Field)
                {
                    tempindex+=2;
                    tlen[0]= UNPack8583Buffs[tempindex++];
                    tlen[1]=UNPack8583Buffs[tempindex++];
                    if (tlen[0] < 0) {
                        len = tlen[0] + 256;
                    }
                    else
                        len = tlen[0];

                    len<<=8;
                    if (tlen[1] < 0) {
                        len |= tlen[1] + 256;
                    } else {
                        len |= tlen[1];
                    }

                    System.arraycopy(UNPack8583Buffs, tempindex, Out, 0, len);
                    return (len);
                }
                else
                {
                    tempindex+=2;
                    tlen[0]= UNPack8583Buffs[tempindex++];
                    tlen[1]=UNPack8583Buffs[tempindex++];
                    if (tlen[0] < 0) {
                        len = tlen[0] + 256;
                    }
                    else
                        len = tlen[0];

                    len<<=8;
                    if (tlen[1] < 0) {
                        len |= tlen[1] + 256;
                    } else {
                        len |= tlen[1];
                    }
                    tempindex += len;
                }
            }
        }
        return -1;
    }

    public Boolean  GetMacTrue(){
        // True when the last message passed to UnPack8583 had field 64 set.
        return BFmac;
    }

    /*解包*/
    public void UnPack8583(byte[] pd,int pLen)
    {
        // Expects pd to begin with 5 TPDU bytes, 6 header bytes, 2 message-type bytes and 8 bitmap
        // bytes, the layout pack8583end writes with a 10-character TPDU; the first 11 are read but
        // not kept. A short message throws ArrayIndexOutOfBoundsException.
        byte[] typea=new byte[6];
        byte[] typeb=new byte[5];
        Boolean DoField=false;
        int pindex=_START8583INDEX;

        long	BMHH=0;
        long	BMHL=0;
        long	BMLH=0;
        long	BMLL=0;

        long	BMHH2=0;
        long	BMHL2=0;
        long	BMLH2=0;
        long	BMLL2=0;

        typeb[0]=pd[pindex++];
        typeb[1]=pd[pindex++];
        typeb[2]=pd[pindex++];
        typeb[3]=pd[pindex++];
        typeb[4]=pd[pindex++];

        typea[0]=pd[pindex++];
        typea[1]=pd[pindex++];
        typea[2]=pd[pindex++];
        typea[3]=pd[pindex++];
        typea[4]=pd[pindex++];
        typea[5]=pd[pindex++];

        RecMsgType[0]=pd[pindex++];
        RecMsgType[1]=pd[pindex++];
  	/*读取bitmap, 每段16位*/
        if(pd[pindex]<0)
            BMHH= pd[pindex++]+0x100;
        else
            BMHH= pd[pindex++];
        // Each word is read big-endian with unsigned bytes: 0xB0, a negative Java byte, becomes
        // 176, so 0xB0 0x00 yields 0xB000.
        BMHH <<= 8;
        if(pd[pindex]<0)
            BMHH |=pd[pindex++] + 0x100;
        else
            BMHH |=pd[pindex++];

        if(pd[pindex]<0)
            BMHL= pd[pindex++]+0x100;
        else
            BMHL= pd[pindex++];
        BMHL <<= 8;
        if(pd[pindex]<0)
            BMHL |=pd[pindex++] + 0x100;
        else
            BMHL |=pd[pindex++];


        if(pd[pindex]<0)
            BMLH= pd[pindex++] +0x100;
        else
            BMLH= pd[pindex++];
        BMLH <<= 8;
        if(pd[pindex]<0)
            BMLH |=pd[pindex++] + 0x100;
        else
            BMLH |=pd[pindex++];

        if(pd[pindex]<0)
            BMLL= pd[pindex++] +0x100;
        else
            BMLL= pd[pindex++];
        BMLL <<= 8;
        if(pd[pindex]<0)
            BMLL |=pd[pindex++] + 0x100;
         else
            BMLL |=pd[pindex++];

        // Only the index is reset; UNPack8583Buffs is not cleared, which is harmless because
        // lookups stop at UnPackLocalIndex.
        UnPackLocalIndex=_START8583INDEX;
        // TempL tests bit 15; each word shifts left once per field, bringing the next field's bit
        // into that position, while bits pushed above bit 15 are never tested.
        long TempL=0x8000;
        // F is the field number, always i + 1, so the loop covers fields 1 to 64.
        byte F=1;
        // The lowest bit of the fourth word is field 64.
        BFmac=(BMLL & 1) == 1;
        for(int i=0;i<=_FIELDLEN;i++)
        {
            if(i<16)
            {
                if((BMHH &TempL)!=0 )
                    DoField=true;
                BMHH  <<=1;
            }
            else if(i<32)
            {
                if((BMHL &TempL)!=0 )
                    DoField=true;
                BMHL  <<=1;
            }
            else if(i<48)
            {
                if((BMLH &TempL)!=0 )
                    DoField=true;
                BMLH  <<=1;
            }
            else if(i<64)
            {
                if((BMLL &TempL)!=0 )
                    DoField=true;
                BMLL  <<=1;
            }
            else if(i<80)
            {
                if((BMHH2 &TempL)!=0 )
                    DoField=true;
                BMHH2  <<=1;
            }
            else if(i<96)
            {
                if((BMHL2 &TempL)!=0 )
                    DoField=true;
                BMHL2  <<=1;
            }
            else if(i<112)
            {
                if((BMLH2 &TempL)!=0 )
                    DoField=true;
                BMLH2  <<=1;
            }
            else                                  //如果为真已经到达了最后一个域
            {
                if((BMLL2 &TempL)!=0 )
                    DoField=true;
                BMLL2=BMLL2 <<1;
            }

            if(DoField)
            {
                // Uses the current CAandEmvDownLoadFlag, so field 62 decodes as text or hex
                // according to the flag at this moment.
                DEFFieldAttr FSAtr=getstype(F);
                int templen;
                switch(FSAtr.DataAttr)
                {
                    // Hex fields are stored as two characters per byte: a prefix of 0x01 0x50
                    // gives 150 bytes, stored as 300 characters, and pd advances 150.
                    case Attr_b:
                        UNPack8583Buffs[UnPackLocalIndex++]=F;
                        switch(FSAtr.DataType)
                        {
                            case Attr_var2:
                                templen=  BcdToInt(pd,pindex,2);
                                pindex+=2;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)((templen*2) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen*2);
                                BTAByIndex(pd, pindex,UNPack8583Buffs,UnPackLocalIndex, templen*2);//Bcd to Asc
                                UnPackLocalIndex += templen*2;
                                pindex+=templen;
                                break;
                            // Fixed hex fields take DataMaxLen bytes: the 8 MAC bytes of field 64
                            // become 16 characters.
                            case Attr_fix:
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)((FSAtr.DataMaxLen*2)>>8);
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)(FSAtr.DataMaxLen*2);
                                BTAByIndex(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen*2);//Bcd to Asc
                                UnPackLocalIndex +=FSAtr.DataMaxLen*2;
                                pindex+=FSAtr.DataMaxLen;
                                break;
                            case Attr_var1:
						/*根据长度值求的一个长度的字节长*/
                                templen=  BcdToInt(pd,pindex,1);
                                pindex++;

                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)((templen*2) >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen*2);
                                BTAByIndex(pd, pindex, UNPack8583Buffs,UnPackLocalIndex,templen*2);
                                UnPackLocalIndex += templen*2;
                                pindex+=templen;
                                break;
                        }
                        break;
                    // Numeric prefixes count digits and pd advances (templen+1)/2; for an odd
                    // count the padding nibble is dropped, so a 19-digit PAN reads 10 bytes and
                    // stores 19 digits. A track separator nibble 0xD comes back as 'D', not '='.
                    case Attr_n:
                        UNPack8583Buffs[UnPackLocalIndex++]=F;
                        switch(FSAtr.DataType)
                        {
                            case Attr_var2:
                                templen=  BcdToInt(pd,pindex,2);
                                pindex+=2;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)templen;
                                BTAByIndex(pd, pindex,UNPack8583Buffs,UnPackLocalIndex, templen);//Bcd to Asc
                                UnPackLocalIndex += templen;
                                pindex+=(templen+1)/2;
                                break;
                            // pd advances DataMaxLen/2, which matches the wire because every fixed
                            // numeric length in getstype is even, from 2 to 16.
                            case Attr_fix:
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen);
                                BTAByIndex(pd, pindex,UNPack8583Buffs,  UnPackLocalIndex,FSAtr.DataMaxLen);//Bcd to Asc
                                UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen/2;
                                break;
                            case Attr_var1:
                                templen=  BcdToInt(pd,pindex,1);
                                pindex++;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)templen;
                                BTAByIndex(pd, pindex,UNPack8583Buffs,UnPackLocalIndex, templen);//Bcd to Asc
                                UnPackLocalIndex += templen;
                                pindex+=(templen+1)/2;
                                break;
                        }
                        break;
                    case Attr_z:
                        UNPack8583Buffs[UnPackLocalIndex++]=F;
                        break;
                    // Field 1, the bitmap, lands here and adds nothing to UNPack8583Buffs.
                    case Attr_UnUsed:
                        break;
                    // Text fields are copied byte for byte; the prefix counts bytes.
                    case Attr_a:
                        UNPack8583Buffs[UnPackLocalIndex++]=F;
                        switch(FSAtr.DataType)
                        {
                            case Attr_var2:
                                templen=  BcdToInt(pd,pindex,2);
                                pindex+=2;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)templen;
                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex+=templen;
                                break;
                            case Attr_fix:
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(FSAtr.DataMaxLen);
                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
                                UnPackLocalIndex += FSAtr.DataMaxLen;
                                pindex += FSAtr.DataMaxLen;
                                break;
                            case Attr_var1:
                                templen=  BcdToInt(pd,pindex,1);
                                pindex++;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataAttr;
                                UNPack8583Buffs[UnPackLocalIndex++]=(byte)FSAtr.DataType;
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)(templen >> 8);
                                UNPack8583Buffs[UnPackLocalIndex++] = (byte)templen;
                                System.arraycopy(pd, pindex, UNPack8583Buffs, UnPackLocalIndex, templen);
                                UnPackLocalIndex += templen;
                                pindex+=templen;
                                break;
                        }
                        break;
                }
            }
            // Cleared each round so one set bit does not carry into the next field.
            DoField=false;
            F++;
        }
    }

    public String JGetFiledData(int F,int[] getlen)
    {
        // Returns the received field as a String and writes GetFiledData's result to getlen[0],
        // negative when the field is absent or above 63; absent fields give "".
        String str = "";
        // Clearing outd makes every byte past the value zero, which the default branch relies on
        // when it decodes the whole buffer and trims.
        Arrays.fill(outd, (byte)_START8583INDEX);
        int ret=GetFiledData(F,outd);
        getlen[0]=ret;
        if(ret>0)
        {
            switch(F)
            {
                case 62:
                    // Each stored byte becomes two hex digits: stored characters "9F" (0x39 0x46)
                    // come back as "3946". Asc is at least 1024 long and this branch does not
                    // trim.
                    byte[] Asc=new byte[Math.max(1024, ret*2)];
                    BcdToAsc(Asc,outd,ret*2);

                    try {
                        str = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        // All 2048 bytes are decoded, and trim removes the trailing zeros along
                        // with any leading or trailing spaces of the value itself; field 39
                        // holding "00" returns "00".
                        str = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                    break;
            }
        }
        else{
            str = "";
        }
        return str;
    }

    public String JGetFiledData(int F)
    {
        // Same decoding as the two-argument form, without reporting the length.
        String str = "";
        Arrays.fill(outd, (byte)_START8583INDEX);
        int ret=GetFiledData(F,outd);
        if(ret>0)
        {
            switch(F)
            {
                case 62:
                    byte[] Asc=new byte[Math.max(1024, ret*2)];
                    BcdToAsc(Asc,outd,ret*2);

                    try {
                        str = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        str = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                    break;
            }
        }
        else{
            str = "";
        }
        return str;
    }

    public String JGetFDofSend(int F)
    {
        // Same decoding applied to a value stored for sending, read through GetFDofSend; returns
        // "" when the field was not stored.
        String str = "";
        Arrays.fill(outd, (byte)_START8583INDEX);
        int ret=GetFDofSend(F,outd);
        if(ret>0)
        {
            switch(F)
            {
                case 62:
                    byte[] Asc=new byte[Math.max(1024, ret*2)];
                    BcdToAsc(Asc,outd,ret*2);

                    try {
                        str = new String(Asc, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        str = new String(outd, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    str = str.trim();
                    break;
            }
        }
        else{
            str = "";
        }
        return str;
    }

    public String JGetRecMsgType()
    {
        // Expands the two BCD bytes into four hex digits: 0x02 0x10 gives "0210"; returns "" while
        // both bytes are zero.
        String str="";
        Arrays.fill(outd, (byte)_START8583INDEX);
        if(GetRecMsgType(outd)!=-1)
        {
            byte[] Asc=new byte[4];
            BcdToAsc(Asc,outd,4);

            try {
                str = new String(Asc, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            str = str.trim();
        }
        else{
            str = "";
        }
        return str;
    }

    /*一个BCD字节转数值*/
    private byte bcd_to_byte(byte ucBcd)
    {
        // High nibble times ten plus low nibble: 0x19 gives 19; valid BCD gives 0 to 99, which
        // fits the byte result.
        return (byte)((((ucBcd >>4) & 0x0F)*10) + (ucBcd & 0x0F));
    }

    /*
    *BCD码转整型  ...
    * */
    private int BcdToInt(byte[] sBcdBuf,int Pindex,int iBcdLen)
    {
        // Reads iBcdLen bytes big-endian in base 100: 0x01 0x28 gives 1*100 + 28 = 128; two bytes
        // reach at most 9999.
        int iValue = _START8583INDEX;
        byte[] Pbuff=new byte[iBcdLen];
        int index = _START8583INDEX;

        System.arraycopy(sBcdBuf,Pindex,Pbuff, index,iBcdLen);

        while(iBcdLen >0)
        {
            iValue *= 100;
            iValue += bcd_to_byte(Pbuff[index]);
            index++;
            iBcdLen--;
        }

        return iValue;
    }

    private byte abcd_to_asc(byte ucBcd)
    {
        byte ucAsc=0;
        // Uses only the low nibble: 0 to 9 become '0' to '9', and 10 to 15 become 'A' to 'F'.
        ucBcd &= 0x0F;

        if (ucBcd <= 0x09)
        {
            ucAsc = (byte) (ucBcd + 0x30);
        }
        else
        {
            ucAsc = (byte) ((ucBcd + 0x41) - 10);
        }
        return ucAsc;
    }

    /*bcd 转asc*/
    private void  BcdToAsc(byte[] sAscBuf,byte[] sBcdBuf, int iAscLen)
    {
        int i;
        int j=_START8583INDEX;
        // Produces iAscLen characters from iAscLen/2 whole bytes plus, for an odd count, the high
        // nibble of one more byte: 3 characters from 0x12 0x30 give "123".
        for (i = 0; i <  iAscLen / 2; i++)
        {
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;
            sAscBuf[j] = (byte) (sBcdBuf[i] & 0x0F);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
            j++;
        }

    /*将最后一个字分开*/
        if ((iAscLen % 2) != 0)
        {
            // The odd case reads sBcdBuf[i], so the source must hold (iAscLen+1)/2 bytes.
            sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
            sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
        }
    }
    /*需要传递字节偏移量的BcdToAsc*/
    private void BTAByIndex(byte[] sBcdBuf,int sBcdIndex,byte[] sAscBuf, int sAscIndex,int iAscLen)
    {
        // Works on temporary copies so callers can pass offsets; it reads (iAscLen+1)/2 bytes from
        // sBcdIndex and writes iAscLen bytes at sAscIndex.
        byte[] Asctemp=new byte[iAscLen];
        byte[] Bcdtemp=new byte[(iAscLen+1)/2];
        System.arraycopy(sBcdBuf,sBcdIndex,Bcdtemp,0,(iAscLen+1)/2);
        BcdToAsc(Asctemp,Bcdtemp,iAscLen);
        System.arraycopy(Asctemp,0,sAscBuf,sAscIndex,iAscLen);
    }

    /*ASCII转BCD
    * */
    private byte aasc_to_bcd(byte ucAsc)
    {
        byte ucBcd;

        // Digits and hex letters in either case map to 0 to 15; ':' to '?' map by subtracting
        // 0x30, so '=' (0x3D) becomes 0x0D; every other byte becomes 0x0F.
        if ((ucAsc >= '0') && (ucAsc <= '9'))
        {
            ucBcd = (byte) (ucAsc - 0x30);
        }
        else if ((ucAsc >= 'A') && (ucAsc <= 'F'))
        {
            ucBcd = (byte) ((ucAsc - 'A') + 10);
        }
        else if ((ucAsc >= 'a') && (ucAsc <= 'f'))
        {
            ucBcd = (byte) ((ucAsc - 'a') + 10);
        }
        else if ((ucAsc > '9') && (ucAsc <= '?')) //处理标点符号
        {
            ucBcd = (byte) (ucAsc - 0x30);
        }
        else
        {
            ucBcd = 0x0f;
        }

        return ucBcd;
    }

	  /*将ASCII码转换成BCD码*/
    private void AscToBcd(byte[] sBcdBuf,byte[] sAscBuf,int iAscLen)
    {
        int i;
        int j = _START8583INDEX;
        // Packs two characters per byte, first one in the high nibble: "123" gives 0x12 0x30.
        // sBcdBuf must hold (iAscLen+1)/2 bytes.
        for (i = _START8583INDEX; i < (iAscLen + 1) / 2; i++)
        {
            sBcdBuf[i] = (byte)(aasc_to_bcd(sAscBuf[j++]) << 4);
            if (j >= iAscLen)
            {
                // With an odd count the last byte keeps a zero low nibble and the loop ends.
                sBcdBuf[i] |= 0x00;
                break;
            }
            sBcdBuf[i] |= aasc_to_bcd(sAscBuf[j++]);
        }
    }

    /*需要传递字节偏移量的AscToBcd*/
    private void ATBByIndex(byte[] sBcdBuf,int sBcdIndex,byte[] sAscBuf, int sAscIndex,int iAscLen)
    {
        // Reads iAscLen characters at sAscIndex and writes (iAscLen+1)/2 bytes at sBcdIndex, both
        // through temporary copies.
        byte[] Asctemp=new byte[iAscLen];
        byte[] Bcdtemp=new byte[(iAscLen+1)/2];
        System.arraycopy(sAscBuf,sAscIndex,Asctemp,0,iAscLen);
        AscToBcd(Bcdtemp,Asctemp,iAscLen);
        System.arraycopy(Bcdtemp,0,sBcdBuf,sBcdIndex,(iAscLen+1)/2);
    }

    /*整数转化为BCD字节数组
    * */
    int  IntToBcd(byte[] sBcdBuf,int index ,int iSrcValue,int iBcdLen){
        // Passes the decimal text of iSrcValue and a pattern of 2*iBcdLen zeros to
        // Funs.FormatWithZero, then packs the first 2*iBcdLen characters of its result; for a
        // value of 19 in one byte that text must read "19" to give 0x19. Returns iBcdLen, and
        // callers advance their own index.
        byte[] bcdtempBuf=new byte[iBcdLen];
        String 	TempStr="";
        int i=_START8583INDEX;
        for(i=_START8583INDEX;i<iBcdLen*2;i++)
        {
            TempStr+="0";
        }
        byte[] szAscBuf = Funs.FormatWithZero(iSrcValue + "", TempStr).getBytes();
        AscToBcd(bcdtempBuf, szAscBuf, 2 * iBcdLen);//Asc to BCD
        System.arraycopy(bcdtempBuf, _START8583INDEX, sBcdBuf, index, iBcdLen);
        return iBcdLen;
    }



}
