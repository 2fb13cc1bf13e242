/*
 * Builds and parses ISO 8583 messages that carry a fixed 21-byte front (a 5-byte BCD TPDU, a
 * 6-byte BCD header, a 2-byte BCD message type) followed by an 8-byte bitmap for fields 1 to 64.
 * For sending, FiledSetValues stores each field as a record in Pack8583Buffs: field number,
 * attribute, length type, a 2-byte big-endian length, then GBK text. Pack8583 walks fields 2 to 63
 * in ascending order, sets their bitmap bits and encodes each field into Send8583Buff. pack8583end
 * then puts the front and bitmap ahead of the fields, and GetPack8583Data copies the result out.
 * For receiving, UnPack8583 reads the front and bitmap and decodes every present field into the
 * same record layout in UNPack8583Buffs, where GetFiledData and the JGet wrappers look fields up
 * by number. getstype supplies each field's attribute, length type and maximum, and pack8583init
 * clears the shared bitmaps, offsets and buffers between messages.
 */
package com.selderix.pos.ios8583.utils.cbc;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CBCMyiso8583 {
	
	// Begin ISO8583
	// /// 域属性
	public static final int Attr_UnUsed = 4;
	/**
	 * Character attribute: bytes are copied unchanged when packing and when unpacking, and the
	 * length prefix counts bytes.
	 */
	public static final int Attr_a = 7;

	// /// 数据类型
	public static final int Attr_var2 = 1;
	/**
	 * Length types are Attr_var2 (1), with a 2-byte BCD length prefix; Attr_fix (2), with no
	 * prefix and its length taken from getstype; and Attr_var1 (3), with a 1-byte BCD prefix.
	 */
	public static final int Attr_fix = 2;
	public static final int Attr_var1 = 3;

	// /// 域属性
	public static final int Attr_b = 1;
	/**
	 * Numeric attribute: digits are packed two per byte and the prefix counts digits. Attr_b (1)
	 * is binary: it is set as hex text and sent as half as many bytes, and its prefix counts
	 * bytes.
	 */
	public static final int Attr_n = 2;
	/**
	 * No field in getstype uses this attribute.
	 */
	public static final int Attr_z = 3;

	/**
	 * Starting offset for the scans of Pack8583Buffs in Pack8583 and for reading the received
	 * bytes in UnPack8583.
	 */
	public static final int _START8583INDEX = 0;

	DEFFieldAttr FieldsStr;

	// ///最大域号
	public static final int _FIELDLEN = 63;

	// 64 个域的长度，域名从2开始 buff生成格式为 域名(1字节)+ 域属性(1字节)+ 域类型(1字节)  +域长度(2字节)+域数据（变长）
	// 所以pack后的最大buff为_FIELDLEN*(1+1+1+2)+域数据总长度
	public static final int _PACKBUFFLEN = 2048;

	/**
	 * Offset just past the last record in Pack8583Buffs. New fields are appended here, and lookups
	 * stop here.
	 */
	private int LocalIndex = 0;
	/**
	 * _ERR_FiledSetValues is returned for field numbers above 63, _ERR_SetBitmapbit by the bitmap
	 * setters, and _ERR_FieldLen for length or encoding failures in FiledSetValues.
	 */
	public static final int _ERR_FiledSetValues = (-1001);
	public static final int _ERR_SetBitmapbit = (-1002);
	public static final int _ERR_FieldLen = (-1003);

	/**
	 * Offset past the last decoded record. Zero means nothing can be looked up, which is also how
	 * a rejected message ends.
	 */
	private int UnPackLocalIndex = 0;
	/**
	 * Count of bytes in Send8583Buff: the encoded fields after Pack8583, plus 21 after
	 * pack8583end.
	 */
	private int sendindex = 0;
	// 8583发送的数据格式为 MSGE TPDU （5个字节压缩bcd 10个字符长） + MSGE 8583 HEAD（6个字节压缩bcd 12个字符长）+
	// MSGE TYPE(2个字节压缩bcd 4位字符长) + 8583 BITMAP (8个字节)+接下来才是8583的数据 64个域的数据
	// 总长度应该为 2048+21=2069

	public static final int _SENDBUFFLEN = 4096;

	/**
	 * The bitmap is kept as four 16-bit words, with bit 0x8000 of each word standing for its
	 * lowest field. pack8583end writes the words in the order HH, HL, LH, LL as bitmap bytes 0 to
	 * 7. For example, field 2 is 0x4000 in bitmapHH and field 64 is 0x0001 in bitmapLL.
	 */
	private long bitmapHH = 0; // 0~15     
	private long bitmapLH = 0; // 32~47
	private long bitmapHL = 0; // 16~31
	private long bitmapLL = 0; // 48~63
	private long bitmapHH2 = 0; // 64~79   
	private long bitmapHL2 = 0; // 80~95
	private long bitmapLH2 = 0; // 96~111
	private long bitmapLL2 = 0; // 112~127

	/**
	 * Set by UnPack8583 from the field 64 bit of the received bitmap, and read through GetMacTrue.
	 */
	private Boolean BFmac = false;

	// 非0时 F62 按二进制域(Attr_b)处理
	public byte CAandEmvDownLoadFlag=(byte)0;

	/**
	 * outd is the 1024-byte scratch area the JGet methods decode from. The pack, unpack and send
	 * buffers come from their field initializers, which run before this body.
	 */
	public CBCMyiso8583()
	{
		outd = new byte[1024];
		CAandEmvDownLoadFlag=0;
		BFmac = false;
	}

	// 定义域的属性

	DEFFieldAttr getstype(int WhichField) {
		// Returns a new attribute record for a field, holding its attribute, length type and
		// maximum. The maximum counts digits for numeric fields, characters for character fields
		// and bytes for binary fields; FiledSetValues doubles the byte count to get a
		// hex-character count. Field 62 is treated as character data while CAandEmvDownLoadFlag is
		// zero and as binary otherwise, so the flag must be set before field 62 is stored or
		// unpacked.
		DEFFieldAttr FSAtr;

		FSAtr = new DEFFieldAttr();
		switch (WhichField) {
		case 1:
			FSAtr.DataAttr = CBCMyiso8583.Attr_UnUsed;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_BITMAP;
			break;
		case 2:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_PAN;
			break;
		case 3:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_PROC_CODE;
			break;
		case 4:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_TRAN_AMT;
			break;
		case 11:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_POS_STAN;
			break;
		case 12:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_LOCAL_TIME;
			break;
		case 13:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_LOCAL_DATE;
			break;
		case 14:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_EXP_DATE;
			break;
		case 15:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_SETTLE_DATE;
			break;
		case 22:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_ENTRY_MODE;
			break;
		case 23:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_PAN_SEQ_NO;
			break;
		case 25:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_CAPTURE_CODE;
			break;
		case 26:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_CAPTURE_CODE;
			break;
		case 31:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_TERM_ID;
			break;
		case 32:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_ACQUIRER_ID;
			break;
		case 35:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_TRACK2;
			break;
		case 36:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_TRACK3;
			break;
		case 37:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_RRN;
			break;
		case 38:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_AUTH_CODE;
			break;
		case 39:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_RSP_CODE;
			break;
		case 41:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_TERM_ID;
			break;
		case 42:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_MERCHANT_ID;
			break;
		case 44:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_ADD_RSP_DATA;
			break;
		case 45:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_WBNO;
			break;
		case 46:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_WBNO;
			break;
		case 47:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_WBNO;
			break;
		case 48:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD48;
			break;
		case 49:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_CURRENCY_CODE;
			break;
		case 52:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_PIN_DATA;
			break;
		case 53:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_SECURITY_INFO;
			break;
		case 54:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_EXT_AMOUNT;
			break;
		case 55:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_ICC_DATA;
			break;
		case 58:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_EP_DATA;
			break;
		case 59:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD59;
			break;
		case 60:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD60;
			break;
		case 61:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			// Field 61 takes its maximum of 30 from a literal instead of a named constant.
			FSAtr.DataMaxLen = 30;
			break;
		case 62:{
			if(CBCMyiso8583.this.CAandEmvDownLoadFlag==0){
				FSAtr.DataAttr = CBCMyiso8583.Attr_a;
				FSAtr.DataType = CBCMyiso8583.Attr_var2;
				FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD62;
			}
			else
			{
				FSAtr.DataAttr = CBCMyiso8583.Attr_b;
				FSAtr.DataType = CBCMyiso8583.Attr_var2;
				FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD62;
			}
		}

		break;
		case 63:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD63;
			break;
			
		// FiledSetValues rejects field numbers above 63, so among the methods here only UnPack8583
		// decodes data with this entry (8 bytes, expanded to 16 hex characters).
		case 64:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_MAC_DATA;
			break;
		// Fields 100 to 128 lie outside the single 64-field bitmap that every method here reads
		// and writes.
		case 100:
			FSAtr.DataAttr = CBCMyiso8583.Attr_n;
			FSAtr.DataType = CBCMyiso8583.Attr_var1;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD100;
			break;
		case 121:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD121;
			break;
		case 122:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD122;
			break;
		case 123:
			FSAtr.DataAttr = CBCMyiso8583.Attr_a;
			FSAtr.DataType = CBCMyiso8583.Attr_var2;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_FIELD123;
			break;
		case 128:
			FSAtr.DataAttr = CBCMyiso8583.Attr_b;
			FSAtr.DataType = CBCMyiso8583.Attr_fix;
			FSAtr.DataMaxLen = CBCMyiso8583.LEN_MAC_DATA;
			break;
		default:
			break;
		}

		return FSAtr;
	}

	/**
	 * Needed between messages: FiledSetValues appends at LocalIndex, the bitmap setters only OR
	 * bits in, and GetRecMsgType reads two zero bytes as "no message". Zeroing Pack8583Buffs also
	 * matters because Pack8583 stops scanning at the first zero field-number byte.
	 */
	public void pack8583init() {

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
		RecMsgType[0] = 0;
		RecMsgType[1] = 0;

	}
	/**
	 * getstype reads this flag on every call, so set it before field 62 is stored or unpacked.
	 */
	public void Set8583Fild62Flag(byte f){
		CAandEmvDownLoadFlag=f;
	}
	/**
	 * Encodes every stored field numbered 2 to 63 into Send8583Buff, starting at sendindex, and
	 * sets each field's bitmap bit. Call it after the FiledSetValues calls and before pack8583end.
	 * sendindex is not reset here, so a second call without pack8583init appends a second encoding
	 * after the first.
	 */
	public int Pack8583() {
		int k, i, j;
		int tempindex, TempFV;
		byte t, FiledV;

		// Each field number triggers a fresh scan from the start of the records, so fields go out
		// in ascending order whatever order they were set in.
		FiledV = 2;
		while (FiledV <= _FIELDLEN) {
			tempindex = _START8583INDEX;
			while (true) {
				// A zero field-number byte ends the records, since the buffer past LocalIndex is
				// kept zeroed.
				TempFV = Pack8583Buffs[tempindex++];

				if (TempFV == 0) {
					break;
				} else if (TempFV != FiledV) {
					// Skips the attribute and type bytes, then reads the big-endian length, adding
					// 256 to negative bytes to get their unsigned value. For example, 0x01 and
					// 0xF4 give 256 + 244 = 500, and that many data bytes are skipped.
					tempindex++;
					tempindex++;
					if( Pack8583Buffs[tempindex] < 0)
					{
						i = 256+Pack8583Buffs[tempindex++];

					}
					else
					{
						i = Pack8583Buffs[tempindex++];
					}

					i = i << 8;
					if( Pack8583Buffs[tempindex] < 0)
					{
						i= i |(256+Pack8583Buffs[tempindex++]);

					}
					else
					{
						i = i | Pack8583Buffs[tempindex++];
					}

					tempindex += i;

				} else {
					t = FiledV;
					if (t != 0) {
						// Only a field that really has a stored record gets its bitmap bit.
						SetBitmapbit(t);
						t = Pack8583Buffs[tempindex++];

						k = Pack8583Buffs[tempindex++];
						if( Pack8583Buffs[tempindex] < 0)
						{
							i = 256+Pack8583Buffs[tempindex++];

						}
						else
						{
							i = Pack8583Buffs[tempindex++];
						}

						i = i << 8;
						if( Pack8583Buffs[tempindex] < 0)
						{
							j= i |(256+Pack8583Buffs[tempindex++]);
							i=j;
						}
						else
						{
							j =i | Pack8583Buffs[tempindex++];
							i=j;
						}

						// t and k are the attribute and type bytes saved when the field was set. A
						// later change to CAandEmvDownLoadFlag therefore does not change how an
						// already stored field 62 was recorded.
						switch (t) {

						// Binary data is stored as hex characters, so i characters become i/2
						// bytes. A fixed field such as field 52 turns its 16 characters into 8
						// bytes with no prefix.
						case Attr_b:// 二进制 按十六进制字符压缩
							switch (k) {
							case 1:// 2字节长度 变长
							{
								// For example, 40 hex characters of field 55 get a 2-byte BCD
								// prefix of 20, followed by 20 data bytes.
								IntToBcd(Send8583Buff, sendindex, i / 2, 2);
								sendindex += 2;
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += i / 2;
								tempindex += i;

							}

							break;
							case 2:// 定长
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += i / 2;
								tempindex += i;
								break;
							case 3:// 1字节长度 变长

							{
								IntToBcd(Send8583Buff, sendindex, i / 2, 1);
								sendindex++;
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += i / 2;
								tempindex += i;
							}

							break;
							}
							break;
						// For example, a 19-digit field 2 gets the 1-byte BCD prefix 19 and then
						// (19 + 1) / 2 = 10 bytes, whose last low nibble is the zero pad that
						// AscToBcd adds.
						case Attr_n:// 数字 压缩bcd 长度为 (i+1)/2
							switch (k) {
							case 1:// 2字节长度 变长
							{
								IntToBcd(Send8583Buff, sendindex, i, 2);
								sendindex += 2;
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += (i + 1) / 2;
								tempindex += i;
							}
							break;
							case 2:
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += (i + 1) / 2;
								tempindex += i;
								break;
							case 3:// 1字节长度 变长
							{
								IntToBcd(Send8583Buff, sendindex, i, 1);
								sendindex++;
								ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
								sendindex += (i + 1) / 2;
								tempindex += i;
							}
							break;
							}

							break;
						// Character data is copied byte for byte, and its prefix counts bytes.
						case Attr_a:// 字符 原样复制
							switch (k) {
							case 1:// 2字节长度 变长
							{
								// A field 62 stored as character data is hex-packed like a binary
								// field only when the flag equals exactly 1, which halves both its
								// data and its prefix value.
								if (FiledV == 62 && CAandEmvDownLoadFlag==(byte)1) {
									IntToBcd(Send8583Buff, sendindex, i / 2, 2);
									sendindex += 2;
									ATBByIndex(Send8583Buff, sendindex, Pack8583Buffs, tempindex, i);
									sendindex += i / 2;
									tempindex += i;
								} else {
									IntToBcd(Send8583Buff, sendindex, i, 2);
									sendindex += 2;
									System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, i);
									sendindex += i;
									tempindex += i;
								}
							}

							break;
							case 2:// 定长
								System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, i);
								sendindex += i;
								tempindex += i;
								break;
							case 3:// 1字节长度 变长
							{
								IntToBcd(Send8583Buff, sendindex, i, 1);
								sendindex++;
								System.arraycopy(Pack8583Buffs, tempindex, Send8583Buff, sendindex, i);
								sendindex += i;
								tempindex += i;

							}
							break;
							}
							break;
						}

					}
				}

			}
			FiledV++;

		}
		// Always returns 0. The number of bytes produced is in sendindex.
		return 0;
	}

	/**
	 * Puts fields 1 to 16 in bitmapHH, 17 to 32 in bitmapHL, 33 to 48 in bitmapLH and 49 to 63 in
	 * bitmapLL, as 0x8000 shifted right by the field's position within its word minus one. For
	 * example, field 11 gives 0x8000 >> 10 = 0x0020 in bitmapHH, and field 49 gives 0x8000 in
	 * bitmapLL. Field 64 and above return _ERR_SetBitmapbit and change nothing.
	 */
	public int SetBitmapbit(int field) {
		int i, i1;
		//定义四位 64位的位图
		i = field / 8;
		i = i & 0xffff;
		i1 = field % 8;
		i1 = i1 & 0xffff;
		int ret=0;
		long temp = (long) 0x8000;
		if (field <= 63) {
			if (field > 48) {
				if (field != 0) {
					temp = (temp) >> (field - 48 - 1);
				}
				bitmapLL = bitmapLL | temp;
			} else if (field > 32) {
				if (field != 0) {
					temp = (temp) >> (field - 32 - 1);
				}
				bitmapLH = bitmapLH | temp;
			} else if (field > 16) {
				if (field != 0) {
					temp = (temp) >> (field - 16 - 1);
				}
				bitmapHL = bitmapHL | temp;
			} else {
				if (field != 0) {
					temp = (temp) >> (field - 1);
				}
				bitmapHH = bitmapHH | temp;
			}
		} else {

			ret=_ERR_SetBitmapbit;

		}
		return ret;
	}

	/**
	 * Sets the lowest bit of bitmapLL, which pack8583end sends as field 64. SetBitmapbit refuses
	 * that field, so this must be called before pack8583end for the bit to appear in the header.
	 */
	public void SetMacBitMap() {


		bitmapLL = bitmapLL | 0x01;

	}

	/**
	 * Walks the outgoing records from offset 0 to LocalIndex and copies the matching field's
	 * stored text (as set, before Pack8583 encodes it) into Out. Returns that length, -1 if the
	 * field was never set, or _ERR_FiledSetValues for numbers above 63. Out must be large enough
	 * to hold the stored length.
	 */
	public int GetFDofSend(int Field, byte[] Out) {
		byte[] tlen = new byte[2];
		getstype(Field);
		int ret=0;
		if (Field > _FIELDLEN) {
			ret=_ERR_FiledSetValues;
			return ret;
		}
		int tempindex = 0;
		if (LocalIndex > 0) {

			while (tempindex < LocalIndex) {
				tlen[0] = 0;
				tlen[1] = 0;
				if (Pack8583Buffs[tempindex++] == Field) {
					tempindex++;
					tempindex++;
					if( Pack8583Buffs[tempindex] < 0)
					{
						ret = 256+Pack8583Buffs[tempindex++];

					}
					else
					{
						ret = Pack8583Buffs[tempindex++];
					}

					ret = ret << 8;

					if( Pack8583Buffs[tempindex] < 0)
					{

						ret= ret |(256+Pack8583Buffs[tempindex++]);
					}
					else
					{

						ret = ret | Pack8583Buffs[tempindex++];
					}

					System.arraycopy(Pack8583Buffs, tempindex, Out, 0, ret);
					return ret;
				} else {

					tempindex++;
					tempindex++;
					if( Pack8583Buffs[tempindex] < 0)
					{
						ret = 256+Pack8583Buffs[tempindex++];

					}
					else
					{
						ret = Pack8583Buffs[tempindex++];
					}

					ret = ret << 8;

					if( Pack8583Buffs[tempindex] < 0)
					{

						ret= ret |(256+Pack8583Buffs[tempindex++]);
					}
					else
					{

						ret = ret | Pack8583Buffs[tempindex++];
					}

					tempindex += ret;
				}

			}
		}

		return -1;

	}
	/**
	 * Stores a field's text for packing and returns 0 on success. The text is GBK-encoded. An
	 * empty string returns -1, a number above 63 returns _ERR_FiledSetValues, and a length over
	 * the maximum, or a fixed field not exactly at its length, returns _ERR_FieldLen. Binary
	 * fields are given as hex text, so their limits are twice getstype's byte count: field 52
	 * needs exactly 16 characters, while numeric field 4 needs exactly 12 digits. Setting a field
	 * that already exists replaces it in place.
	 */
	public int FiledSetValues(byte WhichField, String StrFields) {
		int len, temp, templen;
		DEFFieldAttr FSAtr;
		byte[] byteFields;
		try {
			byteFields = StrFields.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return _ERR_FieldLen;
		}

		byte[] tempbuffs = new byte[_PACKBUFFLEN];

		int ret=0;
		if (StrFields.length() == 0) {
			return -1;
		}

		FSAtr = getstype(WhichField);

		if (WhichField > _FIELDLEN) {
			ret=_ERR_FiledSetValues;

			return ret;
		}

		int tempindex = 0;
		if (LocalIndex > 0) {
			while (tempindex < LocalIndex) {

				// On a match, the old length is read and every record after the old data is saved
				// to tempbuffs. The new length and data are written at the same spot and the saved
				// records are copied back behind them, so later records shift by the size
				// difference. For example, replacing 6 characters with 4 moves everything after
				// back by 2.
				if (Pack8583Buffs[tempindex++] == WhichField) {

					tempindex++;
					tempindex++;
					if( Pack8583Buffs[tempindex] < 0)
					{
						ret = 256+Pack8583Buffs[tempindex++];

					}
					else
					{
						ret = Pack8583Buffs[tempindex++];
					}

					ret = ret << 8;

					if( Pack8583Buffs[tempindex] < 0)
					{
						templen = ret |(256+Pack8583Buffs[tempindex++]);

					}
					else
					{
						templen = ret | Pack8583Buffs[tempindex++];
					}
					Arrays.fill(tempbuffs, 0, _PACKBUFFLEN, (byte) 0);
					// temp is the byte count of all records after this one.
					temp = LocalIndex - tempindex - templen;
					System.arraycopy(Pack8583Buffs, tempindex + templen, tempbuffs, 0, temp);

					// Steps back over the two length bytes just read. The field number, attribute
					// and type bytes before them keep their old values.
					tempindex -= 2;
					len = byteFields.length;
					Pack8583Buffs[tempindex++] = (byte) (len >> 8);
					Pack8583Buffs[tempindex++] = (byte) len;

					System.arraycopy(byteFields, 0, Pack8583Buffs, tempindex, len);

					tempindex += len;
					// Zeroes the old span so that, when the new data is shorter, the bytes between
					// the new and old LocalIndex end up zero once the tail is copied back.
					// Pack8583 relies on that zero to stop scanning.
					Arrays.fill(Pack8583Buffs, tempindex, Math.max(tempindex, LocalIndex), (byte) 0);

					System.arraycopy(tempbuffs, 0, Pack8583Buffs, tempindex, temp);
					tempindex += temp;
					LocalIndex = tempindex;
					return 0;
				} else {

					tempindex++;
					tempindex++;
					if( Pack8583Buffs[tempindex] < 0)
					{
						ret = 256+Pack8583Buffs[tempindex++];

					}
					else
					{
						ret = Pack8583Buffs[tempindex++];
					}

					ret = ret << 8;
					if( Pack8583Buffs[tempindex] < 0)
					{
						ret= ret |(256+Pack8583Buffs[tempindex++]);

					}
					else
					{
						ret = ret | Pack8583Buffs[tempindex++];
					}

					tempindex += ret;
				}

			}
		}

		// A new field is only appended after the checks below pass, so a rejected value leaves the
		// records unchanged.
		len = byteFields.length;


		if (FSAtr.DataAttr == CBCMyiso8583.Attr_b) {
			if (len > FSAtr.DataMaxLen * 2) {

				return _ERR_FieldLen;
			}

		} else {

			if (len > FSAtr.DataMaxLen) {


				return _ERR_FieldLen;
			}
		}

		if (FSAtr.DataType == Attr_fix && len != (FSAtr.DataAttr == Attr_b ? FSAtr.DataMaxLen * 2 : FSAtr.DataMaxLen)) {
			return _ERR_FieldLen;
		}
		Pack8583Buffs[LocalIndex++] = WhichField;
		Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataAttr;
		Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataType;

		// The fixed-length check above has already made len equal to the configured length, so the
		// stored length written here equals len.
		if (FSAtr.DataType == Attr_fix) {

			if (FSAtr.DataAttr == CBCMyiso8583.Attr_b) {

				if (FSAtr.DataMaxLen * 2 != len) {
					ret=_ERR_FieldLen;
					return ret;
				}

				Pack8583Buffs[LocalIndex++] = (byte) ((FSAtr.DataMaxLen * 2) >> 8);
				Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen * 2);
			} else {

				if (FSAtr.DataMaxLen != len) {

					return _ERR_FieldLen;
				} else {

					Pack8583Buffs[LocalIndex++] = (byte) ((FSAtr.DataMaxLen) >> 8);
					Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen);
				}
			}
		} else {
			Pack8583Buffs[LocalIndex++] = (byte) (len >> 8);
			Pack8583Buffs[LocalIndex++] = (byte) len;
		}

		System.arraycopy(byteFields, 0, Pack8583Buffs, LocalIndex, len);
		LocalIndex += len;
		ret=0;


		return ret;
	}

	/**
	 * Puts the 21-byte front ahead of the encoded fields. TPDU, header and message type are given
	 * as hex-digit text and packed into 5, 6 and 2 bytes, so they need at least 10, 12 and 4
	 * characters; message type "0200", for example, becomes 0x02 0x00. The 8 bitmap bytes follow.
	 * Call once, after Pack8583 and any bitmap changes: each call shifts the data right by 21 and
	 * adds 21 to sendindex.
	 */
	public void pack8583end(String StrMsgType, String StrTpdu, String St8583Head) {
		byte[] AscMsgTpye = StrMsgType.getBytes();
		byte[] AscTpdu = StrTpdu.getBytes();
		byte[] AscSt8583Head = St8583Head.getBytes();

		// 位图 8 字节
		byte[] tempbuffs = new byte[AscMsgTpye.length/2 + AscTpdu.length/2 + AscSt8583Head.length/2 + 8];
		byte[] BCD = new byte[AscTpdu.length/2];
		AscToBcd(BCD, AscTpdu, AscTpdu.length);
		int tempi =0;

		tempbuffs[tempi++] = BCD[0];
		tempbuffs[tempi++] = BCD[1];
		tempbuffs[tempi++] = BCD[2];
		tempbuffs[tempi++] = BCD[3];
		tempbuffs[tempi++] = BCD[4];

		BCD = new byte[AscSt8583Head.length/2];
		AscToBcd(BCD, AscSt8583Head, AscSt8583Head.length);
		tempbuffs[tempi++] = BCD[0];
		tempbuffs[tempi++] = BCD[1];
		tempbuffs[tempi++] = BCD[2];
		tempbuffs[tempi++] = BCD[3];
		tempbuffs[tempi++] = BCD[4];
		tempbuffs[tempi++] = BCD[5];

		BCD = new byte[AscMsgTpye.length/2];
		AscToBcd(BCD, AscMsgTpye, AscMsgTpye.length);

		tempbuffs[tempi++] = BCD[0];
		tempbuffs[tempi++] = BCD[1];
		tempbuffs[tempi++] = (byte) (bitmapHH >> 8);
		tempbuffs[tempi++] = (byte) (bitmapHH);
		tempbuffs[tempi++] = (byte) (bitmapHL >> 8);
		tempbuffs[tempi++] = (byte) (bitmapHL);
		tempbuffs[tempi++] = (byte) (bitmapLH >> 8);
		tempbuffs[tempi++] = (byte) (bitmapLH);
		tempbuffs[tempi++] = (byte) (bitmapLL >> 8);
		tempbuffs[tempi++] = (byte) (bitmapLL);
		// System.arraycopy copies overlapping ranges as if through a temporary array, so shifting
		// the field bytes right within Send8583Buff keeps them intact. sendindex + 21 must stay
		// within 4096.
		System.arraycopy(Send8583Buff, 0, Send8583Buff, tempi, sendindex);
		System.arraycopy(tempbuffs, 0, Send8583Buff, 0, tempi);
		// TPDU+HEAD+MSGTYPE+BITMAP 共21字节
		sendindex = sendindex + 21;
	}

	/**
	 * out must hold at least sendindex bytes.
	 */
	public int GetPack8583Data(byte[] out) {
		System.arraycopy(Send8583Buff, 0, out, 0, sendindex);
		return sendindex;
	}

	/**
	 * Despite its name, this ORs a bit into the bitmap words and returns 0, or _ERR_SetBitmapbit
	 * above 63. Its ranges start inclusively at 16, 32 and 48, and it places fields 16 to 31 in
	 * bitmapHH and 0 to 15 in bitmapHL. The bit it sets for a field therefore differs from the one
	 * SetBitmapbit sets.
	 */
	public int GetFUseCurF(byte field) {
		byte i, i1;
		i = (byte) (field / 8);
		i1 = (byte) (field % 8);
		int ret=0;
		long temp = (long) 0x8000;
		if (field <= 63) {
			if (field >= 48) {
				if (field != 0) {
					temp = (temp) >> (field - 48 - 1);
				}
				bitmapLL = bitmapLL | temp;
			} else if (field >= 32) {
				if (field != 0) {
					temp = (temp) >> (field - 32 - 1);
				}
				bitmapLH = bitmapLH | temp;
			} else if (field >= 16) {
				if (field != 0) {
					temp = (temp) >> (field - 16 - 1);
				}
				bitmapHH = bitmapHH | temp;
			} else {
				if (field != 0) {
					temp = (temp) >> (field - 1);
				}
				bitmapHL = bitmapHL | temp;
			}
		} else {
			ret =_ERR_SetBitmapbit;
			return ret;
		}
		return ret;

	}
	// 获得接收的 消息类型
	public int GetRecMsgType(byte[] out) {
		// Copies the two raw BCD type bytes from the last UnPack8583. Returns -1 when both bytes
		// are zero, as after pack8583init or a message shorter than 21 bytes.
		out[0] = RecMsgType[0];
		out[1] = RecMsgType[1];
		int ret=0;
		if ((out[0] == 0) && (out[1] == 0))
			ret =-1;
		return ret;
	}

	/**
	 * Works like GetFDofSend over UNPack8583Buffs up to UnPackLocalIndex. It returns the decoded
	 * length (hex characters for binary fields, digits for numeric, bytes for character) or -1,
	 * which includes every field of a rejected message.
	 */
	public int GetFiledData(int Field, byte[] Out) {
		byte[] tlen = new byte[2];
		int len=0;
		getstype(Field);

		if (Field > _FIELDLEN) {

			return _ERR_FiledSetValues;
		}
		int tempindex = 0;
		if (UnPackLocalIndex > 0) {
			while (tempindex < UnPackLocalIndex) {
				tlen[0] = 0;
				tlen[1] = 0;
				if (UNPack8583Buffs[tempindex++] == Field) {
					tempindex++;
					tempindex++;
					if( UNPack8583Buffs[tempindex] < 0)
					{
						len = 256+UNPack8583Buffs[tempindex++];

					}
					else
					{
						len= UNPack8583Buffs[tempindex++];
					}

					len = len << 8;

					if( UNPack8583Buffs[tempindex] < 0)
					{

						len= len |(256+UNPack8583Buffs[tempindex++]);
					}
					else
					{

						len= len | UNPack8583Buffs[tempindex++];
					}

					System.arraycopy(UNPack8583Buffs, tempindex, Out, 0, len);

					return len;
				} else {
					tempindex++;
					tempindex++;
					if( UNPack8583Buffs[tempindex] < 0)
					{
						len = 256+UNPack8583Buffs[tempindex++];

					}
					else
					{
						len= UNPack8583Buffs[tempindex++];
					}

					len = len << 8;

					if( UNPack8583Buffs[tempindex] < 0)
					{

						len= len |(256+UNPack8583Buffs[tempindex++]);
					}
					else
					{

						len= len | UNPack8583Buffs[tempindex++];
					}

					tempindex += len;
				}

			}
		}
		return -1;
	}

	/**
	 * Tells whether the last unpacked bitmap had the field 64 bit set.
	 */
	public Boolean GetMacTrue() {
		return BFmac;
	}
	//MSGE TPDU （5个字节压缩bcd 10个字符长） 
	//+MSGE 8583 HEAD（6个字节压缩bcd 12个字符长）
	//+ MSGE TYPE(2个字节压缩bcd 4位字符长) 
	//+ 8583 BITMAP (8个字节)
	//+接下来才是8583的数据64个域的数据
	
	public void UnPack8583(byte[] pd, int pLen) {
		// Decodes pLen received bytes: the fixed front, then each field present in the first
		// 64-bit bitmap, in field order, into records in UNPack8583Buffs. Binary fields are
		// expanded into hex characters and numeric fields into digits, so lookups return text. A
		// length that runs past the data, or that would overflow the 2048-byte unpack buffer, ends
		// decoding with UnPackLocalIndex at 0, making no field of that message readable. The
		// message type and BFmac still keep the values read from the front.
		int j;
		// F is the field number, always one more than the bit index j.
		byte F = 1;
		Boolean DoField = false;

		long TempL = (long) 0x8000;

		long BMHH2 = 0, BMHL2 = 0, BMLH2 = 0, BMLL2 = 0, BMHH = 0, BMHL = 0, BMLH = 0, BMLL = 0;
		int tempindex = _START8583INDEX;

		int templen;

		byte[] bs = new byte[5];
		byte[] AscPayEnv = new byte[6];

		// Reading is bounded by the smaller of pLen and the array length, so a pLen larger than pd
		// cannot index past the array.
		int limit = Math.min(pLen, pd.length);
		// TPDU+HEAD+MSGTYPE+BITMAP 共21字节
		if (limit < 21) {
			UnPackLocalIndex = 0;
			return;
		}

	
		bs[0] = pd[tempindex++];
		bs[1] = pd[tempindex++];
		bs[2] = pd[tempindex++];
		bs[3] = pd[tempindex++];
		bs[4] = pd[tempindex++];
		AscPayEnv[0] = pd[tempindex++];
		AscPayEnv[1] = pd[tempindex++];
		AscPayEnv[2] = pd[tempindex++];
		AscPayEnv[3] = pd[tempindex++];
		AscPayEnv[4] = pd[tempindex++];
		AscPayEnv[5] = pd[tempindex++];

		// The message type is kept as its two BCD bytes, which JGetRecMsgType turns into text.
		RecMsgType[0] = pd[tempindex++];
		RecMsgType[1] = pd[tempindex++];

		// Each bitmap word is read big-endian, with negative bytes made unsigned by adding 256.
		// For example, 0x70 0x20 gives 0x7020, which marks fields 2, 3, 4 and 11.
		if( pd[tempindex] < 0)
		{
			BMHH = 256+pd[tempindex++];

		}
		else
		{
			BMHH = pd[tempindex++];
		}

		BMHH = BMHH << 8;

		if( pd[tempindex] < 0)
		{

			BMHH= BMHH |(256+pd[tempindex++]);
		}
		else
		{

			BMHH = BMHH | pd[tempindex++];
		}

		
		
		if( pd[tempindex] < 0)
		{
			BMHL = 256+pd[tempindex++];

		}
		else
		{
			BMHL = pd[tempindex++];
		}

		BMHL = BMHL << 8;

		if( pd[tempindex] < 0)
		{

			BMHL= BMHL |(256+pd[tempindex++]);
		}
		else
		{

			BMHL = BMHL | pd[tempindex++];
		}

		
		if( pd[tempindex] < 0)
		{
			BMLH = 256+pd[tempindex++];

		}
		else
		{
			BMLH = pd[tempindex++];
		}

		BMLH = BMLH << 8;

		if( pd[tempindex] < 0)
		{
			BMLH = BMLH |(256+pd[tempindex++]);

		}
		else
		{
			BMLH = BMLH | pd[tempindex++];
		}

		
		if( pd[tempindex] < 0)
		{
			BMLL = 256+pd[tempindex++];

		}
		else
		{
			BMLL = pd[tempindex++];
		}

		BMLL = BMLL << 8;

		if( pd[tempindex] < 0)
		{
			BMLL = BMLL |(256+pd[tempindex++]);

		}
		else
		{
			BMLL = BMLL | pd[tempindex++];
		}

		
		// Reset only here, once the front is known to be present. Old records are overwritten
		// rather than cleared, because lookups stop at UnPackLocalIndex.
		UnPackLocalIndex = 0;
		BFmac = false;
		if ((1 & BMLL) == 1) {
			{

				BFmac = true;
			}
		}
		
		// Each pass tests the top bit (TempL) of the current word and then shifts the word left,
		// so its 16 bits come out in field order. Because _FIELDLEN is 63, j covers only the first
		// bitmap.
		for (j = 0; j <= _FIELDLEN; j++) {

			if (j < 16) {
				if ((BMHH & TempL) != 0) {

					DoField = true;

				}
				BMHH = BMHH << 1;
			} else if (j < 32) {
				if ((BMHL & TempL) != 0) {

					DoField = true;

				}

				BMHL = BMHL << 1;

			} else if (j < 48) {
				if ((BMLH & TempL) != 0) {

					DoField = true;

				}

				BMLH = BMLH << 1;

			} else if (j < 64) {
				if ((BMLL & TempL) != 0) {

					DoField = true;

				}
				BMLL = BMLL << 1;

			}else if (j < 80) {
				if ((BMHH2 & TempL) != 0) {

					DoField = true;

				}
				BMHH2 = BMHH2 << 1;
			} else if (j < 96) {
				if ((BMHL2 & TempL) != 0) {

					DoField = true;

				}

				BMHL2 = BMHL2 << 1;

			} else if (j < 112) {
				if ((BMLH2 & TempL) != 0) {

					DoField = true;

				}

				BMLH2 = BMLH2 << 1;

			} else {
				if ((BMLL2 & TempL) != 0) {

					DoField = true;

				}
				BMLL2 = BMLL2 << 1;
			}

			if (DoField) {
				DEFFieldAttr FSAtr = getstype(F);

				switch (FSAtr.DataAttr) {
				// Field 1 has this attribute. The continue skips the reset at the bottom of the
				// loop, so DoField and F are updated here instead.
				case 4:
					DoField = false;
					F++;
					continue;
					
				case 1: // 二进制 展开为十六进制字符

					// The field number is written before the length checks; a failing check sets
					// UnPackLocalIndex to 0 anyway.
					if (UnPackLocalIndex >= _PACKBUFFLEN) {
						UnPackLocalIndex = 0;
						return;
					}
					UNPack8583Buffs[UnPackLocalIndex++] = F;

					switch (FSAtr.DataType) {
					case 1: {
						if (tempindex + 2 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						// The prefix counts bytes. For example, 0x01 0x28 means 128 bytes, which
						// are stored as 256 hex characters.
						templen = BcdToInt(pd, tempindex, 2);
						tempindex += 2;
						if (!fieldFits(tempindex, templen, limit, templen * 2)) {
							UnPackLocalIndex = 0;
							return;
						}

						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((templen * 2) >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen * 2);

						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen * 2);
						UnPackLocalIndex += templen * 2;
						tempindex += templen;

					}

					break;

					case 2: {
						// For example, field 64 consumes 8 bytes and stores 16 hex characters.
						if (!fieldFits(tempindex, FSAtr.DataMaxLen, limit, FSAtr.DataMaxLen * 2)) {
							UnPackLocalIndex = 0;
							return;
						}

						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((FSAtr.DataMaxLen * 2) >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen * 2);

						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen * 2);
						UnPackLocalIndex += FSAtr.DataMaxLen * 2;
						tempindex += FSAtr.DataMaxLen;
					}
					break;
					case 3: {
						if (tempindex + 1 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						templen = BcdToInt(pd, tempindex, 1);
						tempindex += 1;
						if (!fieldFits(tempindex, templen, limit, templen * 2)) {
							UnPackLocalIndex = 0;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) ((templen * 2) >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen * 2);
						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen * 2);

						UnPackLocalIndex += templen * 2;
						tempindex += templen;
					}
					break;
					}

					break;

				case 2: // 数字 压缩bcd

					if (UnPackLocalIndex >= _PACKBUFFLEN) {
						UnPackLocalIndex = 0;
						return;
					}
					UNPack8583Buffs[UnPackLocalIndex++] = F;

					switch (FSAtr.DataType) {
					case 1: {
						if (tempindex + 2 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						// The prefix counts digits. For example, 0x00 0x19 means 19 digits in 10
						// bytes, stored as 19 characters with the pad nibble dropped.
						templen = BcdToInt(pd, tempindex, 2);
						tempindex += 2;
						if (!fieldFits(tempindex, (templen + 1) / 2, limit, templen) || templen < 0) {
							UnPackLocalIndex = 0;
							return;
						}

						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);

						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen);
						UnPackLocalIndex += templen;
						tempindex += (templen + 1) / 2;

					}

					break;

					case 2: {
						// Consumes DataMaxLen / 2 bytes. Every fixed numeric length in getstype is
						// even, so this equals the (DataMaxLen + 1) / 2 that fieldFits checks.
						if (!fieldFits(tempindex, (FSAtr.DataMaxLen + 1) / 2, limit, FSAtr.DataMaxLen)) {
							UnPackLocalIndex = 0;
							return;
						}

						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataMaxLen;

						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
						UnPackLocalIndex += FSAtr.DataMaxLen;
						tempindex += FSAtr.DataMaxLen / 2;
					}
					break;
					case 3: {
						if (tempindex + 1 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						templen = BcdToInt(pd, tempindex, 1);
						tempindex += 1;
						if (!fieldFits(tempindex, (templen + 1) / 2, limit, templen) || templen < 0) {
							UnPackLocalIndex = 0;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
						BTAByIndex(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen);

						UnPackLocalIndex += templen;
						tempindex += (templen + 1) / 2;
					}
					break;
					}

					break;

				case 7: // 字符 原样复制

					if (UnPackLocalIndex >= _PACKBUFFLEN) {
						UnPackLocalIndex = 0;
						return;
					}
					UNPack8583Buffs[UnPackLocalIndex++] = F;

					switch (FSAtr.DataType) {
					case 1:// 2字节bcd长度 变长
					{
						if (tempindex + 2 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						templen = BcdToInt(pd, tempindex, 2);
						tempindex += 2;
						// Character lengths count bytes, so the same count is consumed and stored.
						if (!fieldFits(tempindex, templen, limit, templen)) {
							UnPackLocalIndex = 0;
							return;
						}

						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
						System.arraycopy(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen);
						UnPackLocalIndex += templen;
						tempindex += templen;
					}
					break;

					case 2:// ascii码 定长
						// For example, field 39 consumes and stores exactly 2 bytes, and field 37
						// exactly 12.
						if (!fieldFits(tempindex, FSAtr.DataMaxLen, limit, FSAtr.DataMaxLen)) {
							UnPackLocalIndex = 0;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataMaxLen;

						System.arraycopy(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
						UnPackLocalIndex += FSAtr.DataMaxLen;
						tempindex += FSAtr.DataMaxLen;

						break;
					case 3: {
						if (tempindex + 1 > limit) {
							UnPackLocalIndex = 0;
							return;
						}
						templen = BcdToInt(pd, tempindex, 1);
						tempindex += 1;
						if (!fieldFits(tempindex, templen, limit, templen)) {
							UnPackLocalIndex = 0;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (templen);
						System.arraycopy(pd, tempindex, UNPack8583Buffs, UnPackLocalIndex, templen);
						UnPackLocalIndex += templen;
						tempindex += templen;
					}
					break;
					}
					break;
				// No field in getstype has this attribute. Only the field number would be written,
				// and no input would be consumed.
				case 3:

					if (UnPackLocalIndex >= _PACKBUFFLEN) {
						UnPackLocalIndex = 0;
						return;
					}
					UNPack8583Buffs[UnPackLocalIndex++] = F;
					switch (FSAtr.DataType) {
					case 1:

						break;

					}

					break;

				}
			}
			// Cleared for the next bit. F advances in step with j whether or not the field was
			// present.
			DoField = false;
			F++;

		}

	}

	/**
	 * Returns a received field as a string and puts GetFiledData's result (the length, or -1) in
	 * getlen[0]. For most fields the whole zeroed outd is decoded as GBK and trimmed, which
	 * removes the zero fill after the data as well as any leading or trailing spaces. Field 62 is
	 * instead expanded byte by byte into hex text.
	 */
	public String JGetFiledData(int F, int[] getlen) {
		Arrays.fill(outd, (byte) 0);
		String str = "";
		int ret = GetFiledData(F, outd);
		getlen[0] = ret;
		if (ret > 0) {
			switch (F) {
			case 62: {
				// For example, stored bytes 0x12 0xAB give "12AB". The array is at least 1024
				// bytes long and is decoded whole.
				byte[] Asc = new byte[Math.max(1024, ret * 2)];
				BcdToAsc(Asc, outd, ret * 2);
				try {
					str = new String(Asc, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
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
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Same conversion as the two-argument form, without reporting the length.
	 */
	public String JGetFiledData(int F) {
		Arrays.fill(outd, (byte) 0);
		String str = "";
		int ret = GetFiledData(F, outd);
		if (ret > 0) {
			switch (F) {
			case 62: {
				byte[] Asc = new byte[Math.max(1024, ret * 2)];
				BcdToAsc(Asc, outd, ret * 2);
				try {
					str = new String(Asc, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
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
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Same conversion applied to the outgoing text from GetFDofSend. For field 62 this gives the
	 * hex of the stored text's bytes.
	 */
	public String JGetFDofSend(int F) {
		Arrays.fill(outd, (byte) 0);
		String str = "";
		int ret = GetFDofSend(F, outd);
		if (ret > 0) {
			switch (F) {
			case 62: {
				byte[] Asc = new byte[Math.max(1024, ret * 2)];
				BcdToAsc(Asc, outd, ret * 2);
				try {
					str = new String(Asc, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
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
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * For example, bytes 0x02 0x10 become "0210". The result is empty when GetRecMsgType reports
	 * no type.
	 */
	public String JGetRecMsgType() {
		Arrays.fill(outd, (byte) 0);
		String str = "";
		if (GetRecMsgType(outd) != -1) {
			byte[] Asc = new byte[4];
			BcdToAsc(Asc, outd, 4);
			try {
				str = new String(Asc, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			str = str.trim();
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Maximums used by getstype. FiledSetValues enforces them for every field, while UnPack8583
	 * only uses them as the length of fixed fields.
	 */
	public static final int LEN_BITMAP = 16; // F1
	public static final int LEN_PAN = 32; // F2
	public static final int LEN_PROC_CODE = 6; // F3
	public static final int LEN_TRAN_AMT = 12; // F4
	public static final int LEN_POS_STAN = 6; // F11
	public static final int LEN_LOCAL_TIME = 6; // F12
	public static final int LEN_LOCAL_DATE = 4; // F13
	public static final int LEN_EXP_DATE = 4; // F14
	public static final int LEN_SETTLE_DATE = 4; // F15
	public static final int LEN_ENTRY_MODE = 4; // F22
	public static final int LEN_PAN_SEQ_NO = 4; // F23
	public static final int LEN_CAPTURE_CODE = 2; // F25
	/**
	 * Also used as the fixed length of field 31.
	 */
	public static final int LEN_TERM_ID = 8; // F41
	public static final int LEN_ACQUIRER_ID = 11; // F32
	public static final int LEN_TRACK2 = 48; // F35
	public static final int LEN_TRACK3 = 112; // F36
	public static final int LEN_FIELD59 = 200; // F59
	public static final int LEN_RRN = 12; // F37
	public static final int LEN_AUTH_CODE = 6; // F38
	public static final int LEN_RSP_CODE = 2; // F39
	public static final int LEN_MERCHANT_ID = 15; // F42
	public static final int LEN_ADD_RSP_DATA = 25; // F44
	/**
	 * Shared by field 45 (characters) and by binary fields 46 and 47, which FiledSetValues accepts
	 * as up to 510 hex characters.
	 */
	public static final int LEN_WBNO = 255; // F45 F46 F47

	public static final int LEN_CURRENCY_CODE = 3; // F49
	public static final int LEN_SECURITY_INFO = 16; // F53
	public static final int LEN_EXT_AMOUNT = 40; // F54
	public static final int LEN_MAC_DATA = 8; // F64


	/**
	 * As a binary field this allows up to 1024 hex characters when set.
	 */
	public static final int LEN_ICC_DATA = 512; // F55
	public static final int LEN_EP_DATA = 100; // F58
	public static final int LEN_MSG_CODE = 4;
	public static final int LEN_PIN_DATA = 8;
	public static final int LEN_FIELD60 = 128;
	public static final int LEN_FIELD62 = 512;
	public static final int LEN_FIELD63 = 163;
	public static final int LEN_FIELD46 = 512;
	public static final int LEN_FIELD48 = 999;

	public static final int LEN_FIELD100 = 11;
	public static final int LEN_FIELD121 = 30;
	public static final int LEN_FIELD122 = 30;
	public static final int LEN_FIELD123 = 30;
	
	public static final int LEN_SVR_CODE = 2;
	public static final int LEN_ORIGINAL_MSG = 30;
	
	 // End ISO8583
	
	private byte[] outd;
	
	/**
	 * The pack and unpack buffers hold records in the layout described at _PACKBUFFLEN,
	 * Send8583Buff holds the bytes to send, and RecMsgType holds the received type bytes.
	 */
	private byte[] Pack8583Buffs = new byte[_PACKBUFFLEN];
	private byte[] UNPack8583Buffs = new byte[_PACKBUFFLEN];
	private byte[] Send8583Buff = new byte[_SENDBUFFLEN];
	private byte[] RecMsgType = new byte[2];
	
	
	
	

	/**
	 * Reads a byte as two decimal digits, so 0x25 gives 25. The result is narrowed to a byte, so
	 * values above 127, such as 0xD0 (130), come back negative.
	 */
	private  byte bcd_to_byte(byte ucBcd) {
		byte ucValue;

		ucValue = (byte) ((((ucBcd >> 4) & 0x0f) * 10) + (ucBcd & 0x0f));

		return (ucValue);
	}

	/**
	 * Builds a decimal value from iBcdLen bytes, two digits per byte, so 0x01 0x28 gives 128. A
	 * negative pair from bcd_to_byte can make the total negative, which the unpack length checks
	 * reject.
	 */
	private  int BcdToInt(byte[] sBcdBuf, int Pindex, int iBcdLen) {
		int iValue = 0;
		byte[] Pbuff = new byte[iBcdLen];
		int index = 0;
		System.arraycopy(sBcdBuf, Pindex, Pbuff, index, iBcdLen);

		while (iBcdLen > 0) {
			iBcdLen--;
			iValue = (iValue * 100) + bcd_to_byte(Pbuff[index++]);
		}

		return (iValue);
	}

	// 检查源数据是否足够，以及解包缓冲区(域属性+域类型+2字节长度+数据)是否放得下
	private boolean fieldFits(int srcIndex, int srcLen, int srcLimit, int dstLen) {
		// The field number byte is already written when this runs, so the 4 covers only the
		// attribute, type and two length bytes.
		return srcLen >= 0 && dstLen >= 0
				&& srcIndex + srcLen <= srcLimit
				&& UnPackLocalIndex + 4 + dstLen <= _PACKBUFFLEN;
	}
	
	/**
	 * The high bits are masked off first, then the nibble maps to '0'-'9' or 'A'-'F'.
	 */
	private  byte abcd_to_asc(byte ucBcd) {
		byte ucAsc;
		ucBcd &= 0x0F;

		if (ucBcd <= 0x09) {
			ucAsc = (byte) (ucBcd + '0');
		} else {
			ucAsc = (byte) (ucBcd + 'A' - 10);
		}

		return (ucAsc);
	}

	/**
	 * Writes iAscLen hex characters, high nibble first. An odd count takes only the high nibble of
	 * one more byte, so 3 characters from 0x12 0x30 give "123".
	 */
	private  void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
		int i, j;

		for (i = j = 0; i < (iAscLen / 2); i++) {
			sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xf0) >> 4);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
			j++;

			sAscBuf[j] = (byte) (sBcdBuf[i] & 0x0f);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
			j++;

		}

		if ((iAscLen % 2) != 0) {
			sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xf0) >> 4);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
		}
	}
	
	/**
	 * Expands (iAscLen + 1) / 2 bytes at sBcdIndex into iAscLen characters written at sAscIndex.
	 * An odd digit count therefore drops the trailing pad nibble.
	 */
	private  void BTAByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
		byte[] Asctemp = new byte[iAscLen];
		byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
		System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, (iAscLen + 1) / 2);
		BcdToAsc(Asctemp, Bcdtemp, iAscLen);
		System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
	}
	
	/**
	 * Digits map to 0-9, and 'A'-'F' and 'a'-'f' map to 10-15. The characters ':' through '?' also
	 * give 10-15 by subtracting '0', and anything else becomes 0x0F.
	 */
	private byte aasc_to_bcd(byte ucAsc)
	{
		byte ucBcd;

		if ((ucAsc >= '0') && (ucAsc <= '9')) {
			ucBcd = (byte) (ucAsc - '0');
		} else if ((ucAsc >= 'A') && (ucAsc <= 'F')) {
			ucBcd = (byte) (ucAsc - 'A' + 10);
		} else if ((ucAsc >= 'a') && (ucAsc <= 'f')) {
			ucBcd = (byte)(ucAsc - 'a' + 10);
		} else if( ((ucAsc > '9') && (ucAsc <= '?')) )
		{
			ucBcd = (byte)(ucAsc - '0' );
		}

		else {
			ucBcd = 0x0F;
		}

		return (ucBcd);
	}
	/**
	 * Packs characters in pairs, the first of each pair as the high nibble. An odd length leaves
	 * the last low nibble zero, so "123" gives 0x12 0x30. sBcdBuf needs (iAscLen + 1) / 2 bytes.
	 */
	private  void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
		int i, j;

		for (i = j = 0; i < ((iAscLen + 1) / 2); i++) {
			sBcdBuf[i] = (byte) (aasc_to_bcd(sAscBuf[j++]) << 4);
			if (j >= iAscLen) {
				sBcdBuf[i] |= 0x00;
			} else {
				sBcdBuf[i] |= aasc_to_bcd(sAscBuf[j++]);
			}

		}
	}
	
	/**
	 * Packs iAscLen characters from sAscIndex into (iAscLen + 1) / 2 bytes at sBcdIndex, copying
	 * through temporary arrays.
	 */
	private  void ATBByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
		byte[] Asctemp = new byte[iAscLen];
		byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
		System.arraycopy(sAscBuf, sAscIndex, Asctemp, 0, iAscLen);
		AscToBcd(Bcdtemp, Asctemp, iAscLen);
		System.arraycopy(Bcdtemp, 0, sBcdBuf, sBcdIndex, (iAscLen + 1) / 2);
	}
	
	/**
	 * Writes iSrcValue as an iBcdLen-byte BCD length. It formats the decimal value with
	 * Funs.FormatWithZero against a template of 2 * iBcdLen zeros, packs the first 2 * iBcdLen
	 * characters of the result, and returns iBcdLen. Callers advance their own index by that
	 * count.
	 */
	int IntToBcd(byte[] sBcdBuf, int index, int iSrcValue, int iBcdLen) {


		byte[] bcdtempBuf=new byte[iBcdLen];
		String TempStr="";
		int i=0;
		int mul=iBcdLen*2;
		for(i=0;i<(mul);i++) TempStr+= "0";

 		byte[] szAscBuf=Funs.FormatWithZero(iSrcValue+"", TempStr).getBytes();

		AscToBcd(bcdtempBuf, szAscBuf, iBcdLen*2);
		System.arraycopy(bcdtempBuf, 0, sBcdBuf, index, iBcdLen);

		return iBcdLen;
	}
}
