/*
 * Builds and parses ISO 8583 messages made of a 5-byte TPDU, a 6-byte header, a 2-byte BCD message
 * type, a 64-bit primary bitmap and the fields. Outgoing values are staged as text in
 * Pack8583Buffs by FiledSetValues. Pack8583 then encodes them in field-number order into
 * Send8583Buff and sets bitmap bits, pack8583end prepends the prefix, and GetPack8583Data copies
 * out the result. Incoming packets go through UnPack8583, which expands fields to text in
 * UNPack8583Buffs for GetFiledData and the JGet* string readers. getstype supplies each field's
 * encoding, and two flags switch fields 2 and 62. pack8583init must run before a message is built
 * because staging appends and the scans rely on zero fill.
 */
package com.selderix.pos.ios8583.utils.tl;

import com.selderix.pos.ios8583.utils.DEFFieldAttr;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class TLMyiso8583 {
	/**
	 * Offset in Send8583Buff where encoded field data starts before pack8583end shifts it right to
	 * make room for the prefix.
	 */
	public static final int _START8583INDEX = 0;
	/**
	 * FiledSetValues, GetFDofSend and GetFiledData reject field numbers above this value, and
	 * Pack8583 encodes only fields 2 to 63.
	 */
	public static final int _FIELDLEN = 64;
	/**
	 * Size of both staging buffers and of outd; staged hex or digit text can take up to twice the
	 * bytes of its packed form.
	 */
	public static final int _PACKBUFFLEN = 4096;
	/**
	 * Capacity of the encoded message, including the 21-byte prefix added by pack8583end.
	 */
	public static final int _SENDBUFFLEN = 3200;
	/**
	 * Error codes returned by the setters and bitmap methods; -1 is returned separately for an
	 * empty value or a field that is not staged.
	 */
	public static final int _ERR_FiledSetValues = -1001;
	public static final int _ERR_SetBitmapbit = -1002;
	public static final int _ERR_FieldLen =     -1003;
	/**
	 * Maximum lengths used by getstype. For Attr_b fields the count is bytes, so FiledSetValues
	 * accepts twice as many hex characters; for the other kinds it counts characters or digits.
	 */
	public static final int LEN_PROC_CODE = 6;
	public static final int LEN_TRAN_AMT = 12;
	public static final int LEN_POS_STAN = 6;
	public static final int LEN_LOCAL_TIME = 6;
	public static final int LEN_LOCAL_DATE = 4;/*MMDD*/
	public static final int LEN_EXP_DATE = 4;
	public static final int LEN_SETTLE_DATE = 4;
	public static final int LEN_CAPTURE_CODE = 2;
	public static final int LEN_PAN_SEQ_NO = 4;
	public static final int LEN_PAN = 32;
	public static final int LEN_TRACK2 = 48;
	public static final int LEN_TRACK3 = 112;
	public static final int LEN_RRN = 12;
	public static final int LEN_AUTH_CODE = 6;
	public static final int LEN_RSP_CODE = 2;
	public static final int LEN_EXT_AMOUNT = 40;
	public static final int LEN_TERM_ID = 8;
	public static final int LEN_MERCHANT_ID = 15;
	public static final int LEN_MSG_CODE = 4;
	public static final int LEN_EP_DATA = 100;
	public static final int LEN_WBNO =    255;
	public static final int LEN_CURRENCY_CODE = 3;
	public static final int LEN_FIELD46 = 512;
	public static final int LEN_ICC_DATA = 255;
	public static final int LEN_FIELD48 = 161 * 2;
	public static final int  LEN_SVR_CODE  = 2;
	public static final int  LEN_ADD_RSP_DATA  = 50;
	public static final int LEN_FIELD60 =  64 * 2;
	public static final int LEN_ACQUIRER_ID  =  11;
	public static final int LEN_FIELD62 =  940 * 2;
	public static final int LEN_FIELD63 =  163;
	public static final int LEN_MAC_DATA = 8;
	public static final int LEN_ORIGINAL_MSG = 15 * 2;
	public static final int LEN_ENTRY_MODE = 4;
	public static final int LEN_SECURITY_INFO = 16;
	public static final int LEN_BITMAP = 8;
	public static final int LEN_PIN_DATA =8;

	DEFFieldAttr FieldsStr;
	/**
	 * End of staged outgoing entries in Pack8583Buffs. An entry is a field number, DataAttr,
	 * DataType, a two-byte big-endian length, and then that many ASCII bytes.
	 */
	private int LocalIndex = 0;
	/**
	 * End of decoded entries in UNPack8583Buffs, which use the same entry layout; GetFiledData
	 * scans only up to here.
	 */
	private int UnPackLocalIndex = 0;
	/**
	 * Bytes written to Send8583Buff so far; Pack8583 advances it per field and pack8583end adds
	 * the prefix length.
	 */
	private int sendindex = 0;
	/**
	 * Primary bitmap as four 16-bit words: HH holds fields 1 to 16 with field 1 at 0x8000, then
	 * come HL, LH and LL. pack8583end writes them high byte first in that order.
	 */
	private long bitmapHH = 0;
	private long bitmapHL = 0;
	private long bitmapLH = 0;
	private long bitmapLL = 0;
	/**
	 * Selects field 62's encoding in getstype, Pack8583 and JGetFiledData(int); 1 switches it to
	 * hex-packed binary.
	 */
	public byte CAandEmvDownLoadFlag = 0;//0 非CA&EMV下载
	/**
	 * Non-zero makes field 2 numeric digits instead of hex characters.
	 */
	public byte GlobF2ForSign = 0;
	public byte TransType = 0;
	/**
	 * Scratch buffer cleared and reused by every JGet* call.
	 */
	private byte[] outd = null;
	private byte[] Pack8583Buffs = new byte[_PACKBUFFLEN];
	private byte[] UNPack8583Buffs = new byte[_PACKBUFFLEN];
	private byte[] Send8583Buff = new byte[_SENDBUFFLEN];
	/**
	 * Two BCD bytes of the last received message type; both zero means nothing has been unpacked
	 * since pack8583init.
	 */
	private byte[] RecMsgType = new byte[2];
	
	/**
	 * DataAttr codes: b is binary carried as hex text, n is BCD digits, a is copied byte for byte.
	 */
	public static final int Attr_b = 0x01;
	public static final int Attr_n = 0x02;
	public static final int Attr_z = 0x03;
	public static final int Attr_UnUsed = 0x04;
	
	/**
	 * DataType codes. Pack8583 switches on the raw numbers: 1 is Attr_var2 with a two-byte BCD
	 * length, 2 is fixed, and 3 is Attr_var1 with one BCD length byte. Attr_var2 shares its value
	 * with Attr_b, and Attr_fix with Attr_n.
	 */
	public static final int Attr_fix  = 0x02;
	public static final int Attr_var1 = 0x03;
	public static final int Attr_var2 = 0x01;
	public static final int Attr_a = 0x07;	

	/**
	 * Only outd and the flags are set here; the other buffers are zero-filled by their
	 * initialisers.
	 */
	public TLMyiso8583() {
		outd = new byte[_PACKBUFFLEN];
		CAandEmvDownLoadFlag = 0;
		GlobF2ForSign = 0;
		TransType = 0;
	}

	/**
	 * Returns a new attribute record for a field: encoding kind, length-prefix kind and maximum
	 * length. Fields with no case get the record as DEFFieldAttr constructs it. Fields 2 and 62
	 * depend on GlobF2ForSign and CAandEmvDownLoadFlag at call time, so those flags must be set
	 * before the field is staged or unpacked.
	 */
	DEFFieldAttr getstype(int WhichField) {
		DEFFieldAttr FSAtr = new DEFFieldAttr();

		switch (WhichField) {
		case 1:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_BITMAP;
			break;
			
		case 2:
			// Field 2 example: 16 hex characters staged as Attr_b make Pack8583 pass 8 (bytes) to
			// IntToBcd and write 8 bytes. 16 digits staged as Attr_n pass 16 (digits) and also
			// write 8 bytes.
			if(GlobF2ForSign == 0){
				FSAtr.DataAttr = Attr_b;
				FSAtr.DataType = Attr_var1;
				FSAtr.DataMaxLen = LEN_PAN;/*卡号最大长度*/
			}else{
				FSAtr.DataAttr = Attr_n;
				FSAtr.DataType = Attr_var1;
				FSAtr.DataMaxLen = LEN_PAN;/*卡号最大长度*/
			}
			break;
		case 3:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_PROC_CODE;
			break;
		case 4:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_TRAN_AMT;
			break;

		case 11:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_POS_STAN;
			break;
		case 12:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_LOCAL_TIME;
			break;
		case 13:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_LOCAL_DATE;
			break;
		case 14:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_EXP_DATE;
			break;
		case 15:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_SETTLE_DATE;
			break;
		case 22:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_ENTRY_MODE;
			break;
		case 23:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_PAN_SEQ_NO;
			break;
		case 25:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_SVR_CODE;
			break;
		case 26:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_CAPTURE_CODE;
			break;

		case 32:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_var1;
			FSAtr.DataMaxLen = LEN_ACQUIRER_ID;/*收单行最大长度*/
			break;
		case 35:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_var1;
			FSAtr.DataMaxLen = LEN_TRACK2;
			break;
		case 36:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_TRACK3;
			break;
		case 37:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_RRN;
			break;

		case 38:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_AUTH_CODE;
			break;
		case 39:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_RSP_CODE;
			break;

		case 40:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_FIELD46;
			break;
		case 41:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_TERM_ID;
			break;
		case 42:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_MERCHANT_ID;
			break;
		case 44:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var1;
			FSAtr.DataMaxLen = LEN_ADD_RSP_DATA;
			break;
		case 45:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var1;
			FSAtr.DataMaxLen = LEN_WBNO;
			break;
		case 46:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_WBNO;
			break;
		case 47:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_WBNO;
			break;
		case 48:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_FIELD48;
			break;
		case 49:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_CURRENCY_CODE;
			break;

		case 52:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_PIN_DATA;
			break;
		case 53:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_SECURITY_INFO;
			break;

		case 54:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_EXT_AMOUNT;
			break;
		case 55:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_ICC_DATA;
			break;
		case 58:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_EP_DATA;
			break;
		case 60:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_FIELD60;
			break;
		case 61:
			FSAtr.DataAttr = Attr_n;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_ORIGINAL_MSG;
			break;
		case 62:/*CUP ICC 借贷*/
			// With the flag 0, field 62 is carried as text; otherwise it is hex text packed two
			// characters per byte.
			if(CAandEmvDownLoadFlag == 0){
				FSAtr.DataAttr = Attr_a;
				FSAtr.DataType = Attr_var2;
				FSAtr.DataMaxLen = LEN_FIELD62;
			}else{
				FSAtr.DataAttr = Attr_b;
				FSAtr.DataType = Attr_var2;
				FSAtr.DataMaxLen = LEN_FIELD62;
			}
			break;
		case 63:
			FSAtr.DataAttr = Attr_a;
			FSAtr.DataType = Attr_var2;
			FSAtr.DataMaxLen = LEN_FIELD63;
			break;
		case 64:
			FSAtr.DataAttr = Attr_b;
			FSAtr.DataType = Attr_fix;
			FSAtr.DataMaxLen = LEN_MAC_DATA;
			break;

		default:
			break;
		}
		return FSAtr;
	}
	

	/*初始化8583*/
	public void pack8583init(){
		// Resets both send and receive state, so call it before staging a new message and not
		// between UnPack8583 and reading its fields. The zero fill is what ends Pack8583's scan
		// and lets FiledSetValues append after LocalIndex.
		bitmapHH = 0;
		bitmapHL = 0;
		bitmapLH = 0;
		bitmapLL = 0;
		sendindex = 0; 
		LocalIndex = 0;	
		UnPackLocalIndex = 0;
		Arrays.fill(Pack8583Buffs, (byte)0x00);
		Arrays.fill(UNPack8583Buffs, (byte)0x00);
		Arrays.fill(Send8583Buff, (byte)0x00);
		RecMsgType[0] = 0;
		RecMsgType[1] = 0;
	}
	/**
	 * TransType is read only when JGetFiledData(int) decodes field 62.
	 */
	public void SetTransType(byte f){
		TransType = f;
	}
	
	/**
	 * Set this before staging or unpacking field 62, since getstype reads the flag then; Pack8583
	 * also checks it when encoding.
	 */
	public void Set8583Fild62Flag(byte f){
		CAandEmvDownLoadFlag = f;
	}
	/**
	 * Set this before staging or unpacking field 2.
	 */
	public void Set8583Field2Flag(byte f){
		GlobF2ForSign = f;
	}					

	/**
	 * Encodes staged entries into Send8583Buff after sendindex. The outer loop walks field numbers
	 * 2 to 63 and rescans the whole staging buffer for each, so output follows field-number order
	 * whatever the FiledSetValues call order. Staged fields 1 and 64 are never emitted here.
	 * Always returns 0.
	 */
	public int Pack8583(){
    	byte FNo = 0,fbitno = 0;
    	byte tempLen = 0;
    	int len = 0;
    	int index = 0;
    	for(FNo = 2; FNo < _FIELDLEN; FNo++){
       		// The scan stops at the first zero field-number byte, relying on the zero fill after
       		// LocalIndex.
       		for(index = 0;Pack8583Buffs[index] != 0;){
       			if(Pack8583Buffs[index++] == FNo){
       				// Each emitted field sets its bitmap bit here, so the bitmap is complete only
       				// after this loop.
       				SetBitmapbit(FNo);
       				fbitno = Pack8583Buffs[index++];
       				tempLen = Pack8583Buffs[index++];
       				// Rebuild the 16-bit big-endian length. Java bytes are signed, so 256 is added
       				// to negative values to recover 0 to 255.
       				if (Pack8583Buffs[index] < 0){
       					index++;
       					len = (int)Pack8583Buffs[index - 1]+256;
       				}
       				else{
       					index++;
       					len = (int)Pack8583Buffs[index - 1];
       				}
       				len <<= 8;
       				if (Pack8583Buffs[index] < 0){
       					index++;
       					len |= (int)Pack8583Buffs[index - 1]+256;
       				}
       				else{
       					index++;
       					len |= (int)Pack8583Buffs[index - 1];
       				}
					// fbitno holds the entry's DataAttr and tempLen holds its DataType.
					switch (fbitno){
   					case 0x02:
   						// Numeric: the prefix counts digits, and the digits are packed two per
   						// byte with an odd count rounded up. For example, 19 digits take 10 bytes,
   						// with the last low nibble padded with 0.
   						switch (tempLen){
   							case 1:
           						IntToBcd(Send8583Buff,sendindex, len, 2);
           						sendindex += 2;
           						ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           						sendindex += (len+1)/2;
           						index += len;
           						break;
   							case 2:
           						ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           						sendindex += (len+1)/2;
           						index += len;
           						break;
   							case 3:
           						IntToBcd(Send8583Buff,sendindex, len, 1);
           						++sendindex;
           						ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           						sendindex += (len+1)/2;
           						index += len;
           						break;
   							default:
   								break;
   						}
   						break;
   					case 0x07:
              			switch (tempLen){
              				case 1:
								  // Field 62 with CAandEmvDownLoadFlag 1 is handled here as hex
								  // text: the prefix counts bytes (len/2) and character pairs are
								  // packed. Other text is copied byte for byte after a
								  // character-count prefix.
								  if((FNo == 62)&&CAandEmvDownLoadFlag == 1){//CUP CA BCD
										IntToBcd(Send8583Buff,sendindex, len/2, 2);
										sendindex += 2;
										ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
										sendindex += len/2;
										index += len;
								  }
								  else{//ASCII
										IntToBcd(Send8583Buff,sendindex, len, 2);
										sendindex += 2;
										System.arraycopy(Pack8583Buffs, index, Send8583Buff,sendindex, len);	
										sendindex += len;
										index += len;
								 }
           						break;
              				case 2:
           						// Fixed text is copied without a prefix; FiledSetValues already
           						// enforced the exact length.
           						System.arraycopy(Pack8583Buffs, index,Send8583Buff, sendindex, len);	
           						sendindex += len;
           						index += len;
           						break;
              				case 3:
           						IntToBcd(Send8583Buff, sendindex, len, 1);
           						sendindex ++;
           						System.arraycopy(Pack8583Buffs, index,Send8583Buff, sendindex, len);	
           						sendindex += len;
           						index += len;
           						break;
              				default:
               					break;
              				}
              			break;
   					// Binary: staged hex text is packed two characters per byte and the prefix
   					// counts bytes. For example, 16 characters give a prefix value of 8 and 8
   					// output bytes.
   					case 0x01:
              			switch (tempLen){
              			case 1:
           					IntToBcd(Send8583Buff,sendindex, len/2, 2);
           					sendindex += 2;
           					ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           					sendindex += len/2;
           					index += len;
           					break;
              			case 2:
           					ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           					sendindex += len/2;
           					index += len;
           					break;
              			case 3:
           					IntToBcd(Send8583Buff,sendindex, len/2, 1);
           					++sendindex;
           					ATBByIndex(Send8583Buff,sendindex,Pack8583Buffs,index,len);
           					sendindex += len/2;
           					index += len;
           					break;
   						default:
   							break;
              			}
              			break;
   					default:
   						break;
   					}

       			}
       			else{
       				// The field-number byte was already consumed by the comparison, so +=2 skips
       				// DataAttr and DataType before reading the length to jump over the data.
       				index += 2;
       				if (Pack8583Buffs[index] < 0){
       					index++;
       					len = (int)Pack8583Buffs[index - 1]+256;
       				}
       				else{
       					index++;
       					len = (int)Pack8583Buffs[index - 1];
       				}
       				len <<= 8;
       				if (Pack8583Buffs[index] < 0){
       					index++;
       					len |= (int)Pack8583Buffs[index - 1]+256;
       				}
       				else{
       					index++;
       					len |= (int)Pack8583Buffs[index - 1];
       				}
					index += len;
       			}
   			}
		}
   		return 0;
    }
	
	/**
	 * Sets the bitmap bit for fields 0 to 63 in the word covering it and returns 0. Fields 64 and
	 * above return _ERR_SetBitmapbit, which leaves field 64 to SetMacBitMap. Example: field 2
	 * falls in HH and shifts 0x8000 right by 1 to 0x4000; field 49 sets 0x8000 in LL and field 63
	 * sets 0x0002.
	 */
	public int SetBitmapbit(byte field){
	   byte byteIndex,bitInByte;
	   int i;
	   byteIndex = (byte) (field/8);
	   bitInByte = (byte) (field%8);
	   long temp = 0x8000;
	   if(field > 63)
	       i = _ERR_SetBitmapbit;
	   else {
		   // The tests are strict, so field 48 lands in LH as 0x0001 and field 16 in HH as 0x0001.
		   if(field > 48){
				if(field != 0)
					temp = temp >> (field - 48 - 1);
				bitmapLL |= temp;
			}
			else if(field > 32){
				if(field != 0)
					temp = temp >> (field - 32 - 1);
				bitmapLH |= temp;
			}
			else if(field > 16){
				if(field != 0)
					temp =  temp >> (field - 16 - 1);
				bitmapHL |= temp;
			}
			else{
				if(field != 0)
					temp = temp >> (field - 1);
				bitmapHH |= temp;
			}

	       i = 0;
	   }
	   return i;
	}
	/**
	 * Sets the lowest bit of LL, which is field 64. Call it before pack8583end so the bit is
	 * written out.
	 */
	public void SetMacBitMap() {
		long temp = 0x0001;
		bitmapLL |= temp;
	}


	/**
	 * Looks up a staged outgoing value, copies its text to Out from offset 0 and returns its
	 * length. Returns -1 if the field is not staged and _ERR_FiledSetValues above field 64. Out
	 * must be large enough for the value.
	 */
	public int GetFDofSend(int Field,byte[] Out){
        int index;
        byte FNo;
        int len;

        byte []tlen = new byte[2];

        DEFFieldAttr FSAtr;

        FSAtr =getstype(Field);
        if(Field > _FIELDLEN)//不能超过0x40 64Bit 的位图
        	len = _ERR_FiledSetValues;
        else{
            if(LocalIndex > 0){
	            for(index = 0; index < LocalIndex; ){
	                tlen[0] = 0;
	                tlen[1] = 0;
	                // Entries are walked in staging order; both branches below start reading at
	                // the DataAttr byte.
	                FNo = Pack8583Buffs[index++];
	                if(FNo == Field){
	                	index+=2;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1]+256;
	                   	}else{
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1];
	                   	}
	                	len <<= 8;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1]+256;
	                   	}else{
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1];
	                   	}
	                	System.arraycopy(Pack8583Buffs, index,Out, 0, len);
	                	return len;
	                }
	                else{
	                	index+=2;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1]+256;
	                	}else{
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1];
	                	}
	                	len <<= 8;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1]+256;
	                	}else{
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1];
	                	}
	                	index+=len;
	                }
	            }
            }
	       len = -1;
        }
        return len;
    }

	/**
	 * Stages or replaces one outgoing value, using the bytes of StrFields in the platform default
	 * charset. An empty string returns -1 and field numbers above 64 return _ERR_FiledSetValues.
	 * An existing entry for the field is rewritten in place; it keeps its stored DataAttr and
	 * DataType and returns 0 before the length checks that new entries get.
	 */
	public int FiledSetValues(byte WhichField,String StrFields){
		int len;
		int len2;
		int index;
		byte FNo;
		
		int i = 0;
		byte[] byteFields = StrFields.getBytes();
		byte []tempbuffs = new byte[_PACKBUFFLEN];
		DEFFieldAttr FSAtr;
		
		if(StrFields.length() == 0){
			i = -1;
			return i;
		}
		FSAtr = getstype(WhichField);   
       	if(WhichField > _FIELDLEN)
       		i = _ERR_FiledSetValues;
       	else{
            if(LocalIndex > 0){
	            for(index = 0; index < LocalIndex; ){
	                FNo = Pack8583Buffs[index++];
	                if(FNo == WhichField){
	                	index+=2;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1]+256;
	                 	}else{
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1];
	                 	}
	                	len <<= 8;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1]+256;
	                 	}else{
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1];
	                 	}
	                	Arrays.fill(tempbuffs, (byte) 0);
	                	// len2 is the size of all entries after this one, saved in tempbuffs so
	                	// they can be moved to follow the new value.
	                	len2 = LocalIndex - index - len;
	                	System.arraycopy(Pack8583Buffs, index + len , tempbuffs, 0, len2);//保存后面的数据
	                	// Step back over the two length bytes so they are overwritten with the new
	                	// length.
	                	index -= 2;
	                	len = byteFields.length;
	                	Pack8583Buffs[index++] = (byte)(len >> 8);
	                	Pack8583Buffs[index++] = (byte)len;//将原来的数据覆盖
	                	System.arraycopy(byteFields, 0, Pack8583Buffs, index, len);//将原来的数据覆盖
	                	index += len;

	                	// Zero from the new end to the old end so a shorter value leaves no stale
	                	// bytes; with a longer value the range is empty. Example: replacing a
	                	// 6-byte value with 4 bytes, with 10 bytes of entries after it, moves
	                	// those entries and LocalIndex 2 bytes earlier.
	                	Arrays.fill(Pack8583Buffs, index , Math.max(index, LocalIndex), (byte) 0);
	                	System.arraycopy(tempbuffs, 0, Pack8583Buffs, index, len2);//补上后面的数据
	                	LocalIndex = (index + len2);
	                	i=0;
	                	return i;
	                }
	                else{
	                	index+=2;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1] + 256;
	                	}else{
	                		index++;
	                		len = (int)Pack8583Buffs[index - 1];
	                	}	
	                	len <<= 8;
	                	if (Pack8583Buffs[index] < 0){
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1] + 256;
	                	}else{
	                		index++;
	                		len |= (int)Pack8583Buffs[index - 1];
	                	}
	                	index += len;
	                }
	 
	            }
            }
	            
           	    
          	len = byteFields.length;
          	// Binary limits count hex characters, so field 64 with LEN_MAC_DATA 8 accepts at most
          	// 16 characters.
          	switch (FSAtr.DataAttr) {
          	case Attr_b:
            	if(len > 2*FSAtr.DataMaxLen){/*hex is double len*/
          	           i = _ERR_FieldLen;
          	           return i;
            	}
            	break;
          	default:
                    if(len > FSAtr.DataMaxLen){
                   	        i = _ERR_FieldLen;
                       	    return i;
                    }
            		break;
          	}
           	
            // Fixed fields must match exactly: field 3 needs 6 characters and field 52 needs 16.
            // Any other length returns _ERR_FieldLen before anything is written.
            if (FSAtr.DataType == Attr_fix && len != (FSAtr.DataAttr == Attr_b ? 2 * FSAtr.DataMaxLen : FSAtr.DataMaxLen)) {
            	return _ERR_FieldLen;
            }
            // Append the entry header: field number, DataAttr, DataType, then the text length as
            // two big-endian bytes.
            Pack8583Buffs[LocalIndex++] = WhichField;
            Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataAttr;
            Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataType;
            
            switch(FSAtr.DataType){
				case Attr_fix:
					if(FSAtr.DataAttr == Attr_b){
						if((2*FSAtr.DataMaxLen) != len){	
			            	i = _ERR_FieldLen;
			           		return i;
						}
						Pack8583Buffs[LocalIndex++] = (byte) (2 * FSAtr.DataMaxLen >> 8);
						Pack8583Buffs[LocalIndex++] = (byte) (2 * FSAtr.DataMaxLen);
					}else{
						if(FSAtr.DataMaxLen != len){	
			            	i = _ERR_FieldLen;
			           		return i;
						}
						Pack8583Buffs[LocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
						Pack8583Buffs[LocalIndex++] = (byte) FSAtr.DataMaxLen;
					}
					break;
				case Attr_var1:
		            Pack8583Buffs[LocalIndex++] = (byte) (len >> 8);
		            Pack8583Buffs[LocalIndex++] = (byte) len;
					break;
				case Attr_var2:
		            Pack8583Buffs[LocalIndex++] = (byte) (len >> 8);
		            Pack8583Buffs[LocalIndex++] = (byte) len;
					break;
               default:
		            Pack8583Buffs[LocalIndex++] = (byte) (len >> 8);
		            Pack8583Buffs[LocalIndex++] = (byte) len;
                         break;
            }
           	// The raw text follows; Pack8583 later converts it according to DataAttr.
           	System.arraycopy(byteFields, 0, Pack8583Buffs, LocalIndex, len);
           	LocalIndex += len;
	    }
 
		return i;
	}
	

	
	/**
	 * Prepends TPDU, header, message type and bitmap to the encoded fields. StrTpdu needs at least
	 * 10 hex characters, St8583Head at least 12 and StrMsgType at least 4; otherwise the BCD
	 * arrays are too short and indexing throws. Must run after Pack8583 and any SetMacBitMap,
	 * since the bitmap words are copied here. Example: "0200" becomes the bytes 0x02 0x00.
	 */
	public void pack8583end(String StrMsgType, String StrTpdu, String St8583Head){
		int Index = 0;
		byte[] AscMsgTpye = StrMsgType.getBytes();
		byte[] AscTpdu = StrTpdu.getBytes();
		byte[] AscSt8583Head = St8583Head.getBytes();
		// With the minimum lengths this is 5+6+2+8 = 21 bytes, exactly the prefix.
		byte []tempbuffs = new byte[(AscMsgTpye.length/2 + AscTpdu.length/2 + AscSt8583Head.length/2 + 8)];
		byte []BCD=new byte[AscTpdu.length/2];
		AscToBcd(BCD, AscTpdu, AscTpdu.length);

		tempbuffs[Index++] = BCD[0];
		tempbuffs[Index++] = BCD[1];
		tempbuffs[Index++] = BCD[2];
		tempbuffs[Index++] = BCD[3];
		tempbuffs[Index++] = BCD[4];
				
		BCD=new byte[AscSt8583Head.length/2];
		AscToBcd(BCD, AscSt8583Head, AscSt8583Head.length);
		tempbuffs[Index++] = BCD[0];
		tempbuffs[Index++] = BCD[1];
		tempbuffs[Index++] = BCD[2];
		tempbuffs[Index++] = BCD[3];
		tempbuffs[Index++] = BCD[4];
		tempbuffs[Index++] = BCD[5];
				
		BCD=new byte[AscMsgTpye.length/2];
		AscToBcd(BCD, AscMsgTpye, AscMsgTpye.length);

		
		tempbuffs[Index++] = BCD[0];
		tempbuffs[Index++] = BCD[1];
		// Each 16-bit bitmap word is written high byte first.
		tempbuffs[Index++] = (byte) (bitmapHH >> 8);
		tempbuffs[Index++] = (byte) (bitmapHH);
		tempbuffs[Index++] = (byte) (bitmapHL >> 8);
		tempbuffs[Index++] = (byte) (bitmapHL);
		tempbuffs[Index++] = (byte) (bitmapLH >> 8);
		tempbuffs[Index++] = (byte) (bitmapLH);
		tempbuffs[Index++] = (byte) (bitmapLL >> 8);
		tempbuffs[Index++] = (byte) (bitmapLL);

		// Shift the encoded fields right by the prefix length. System.arraycopy copies overlapping
		// ranges as if through a temporary array, so the data survives the move.
		System.arraycopy(Send8583Buff, _START8583INDEX, Send8583Buff, Index, sendindex);
		System.arraycopy(tempbuffs, 0, Send8583Buff, 0, Index);
		// sendindex becomes the full message length that GetPack8583Data copies.
		sendindex += Index;
	}
	
	/**
	 * Copies the sendindex bytes of the finished message into out, which must be large enough, and
	 * returns that count.
	 */
	public int GetPack8583Data(byte[] out){
		System.arraycopy(Send8583Buff, 0, out, 0, sendindex);
		return sendindex;
	}
	
	/**
	 * ORs a bit into one of the bitmap words, chosen by the >= tests below, and returns 0, or
	 * _ERR_SetBitmapbit for fields above 64. It reads nothing back.
	 */
	public int GetFUseCurF(byte field){
	   byte byteIndex,bitInByte;
	   long temp = 0x8000;
	   int  rc;
	   byteIndex = (byte) (field/8);
	   bitInByte = (byte) (field%8);
	   if(field > 64)
	       rc = _ERR_SetBitmapbit;
	   else {
		   if(field >= 48){
			   if(field != 0)
				   temp = temp >> (field - 48 - 1);
			   bitmapLL |= temp;
		   }else if(field >= 32){
			   if(field != 0)
				   temp = temp >> (field - 32 - 1);
			   bitmapLH |= temp;
		   }else if(field >= 16){
			   if(field != 0)
				   temp = temp >> (field - 16 - 1);
			   bitmapHH |= temp;
		   }else{
			   if(field != 0)
				   temp = temp >> (field - 1);
			   bitmapHL |= temp;
		   }

		   rc = 0;
	   }
	   return rc;
	}

    /**
     * Copies the received message type into out[0] and out[1]. Returns -1 while both are zero, as
     * after pack8583init; a packet rejected as too short leaves the previous type in place.
     */
    public int GetRecMsgType(byte[]out){
        out[0] = RecMsgType[0];
        out[1] = RecMsgType[1];
        if(out[0] == 0 && out[1] == 0 )
            return -1;
        else
            return 0;      
    }
	
	/**
	 * Same lookup as GetFDofSend, but over the decoded receive entries. Returns the text length
	 * copied to Out, -1 if absent, or _ERR_FiledSetValues above field 64.
	 */
	public int GetFiledData(int Field,byte[] Out){
        int index;
        byte FNo;
        int len;
        byte []tlen = new byte[2];
        DEFFieldAttr FSAtr;
        FSAtr = getstype(Field);
        if(Field > _FIELDLEN)
        	len = _ERR_FiledSetValues;
        else{   
        	if(UnPackLocalIndex > 0){
        		for(index = 0; index < UnPackLocalIndex; ){
        			tlen[0] = 0;
        			tlen[1] = 0;
        			FNo = UNPack8583Buffs[index++];
        			if(FNo == Field){        		
        	        	index+=2;
        	        	if (UNPack8583Buffs[index] < 0){
        	        		index++;
        	        		len = (int)UNPack8583Buffs[index - 1]+256;
        	        	}else{
        	        		index++;
        	        		len = (int)UNPack8583Buffs[index - 1];
        	        	}
        	        	len <<= 8;
        	        	if (UNPack8583Buffs[index] < 0){
        	        		index++;
        	        		len |= (int)UNPack8583Buffs[index - 1]+256;
        	        	}else{
        	        		index++;
        	        		len |= (int)UNPack8583Buffs[index - 1];
        	        	}
        	        	System.arraycopy(UNPack8583Buffs, index,Out, 0, len);        	           	
        	        	return len;
        	        }else{
        	        	index+=2;
        	        	if (UNPack8583Buffs[index] < 0){
        	        		index++;
        	        		len = (int)UNPack8583Buffs[index - 1]+256;
        	        	}else{
        	        		index++;
        	        		len = (int)UNPack8583Buffs[index - 1];
        	        	}
        	        	len <<= 8;
        	        	if (UNPack8583Buffs[index] < 0){
        	        		index++;
        	        		len |= (int)UNPack8583Buffs[index - 1]+256;
        	        	}else{
        	        		index++;
        	        		len |= (int)UNPack8583Buffs[index - 1];
        	        	}
        	        	index+=len;
        	        }
        			
        		}
        	}
        	len = -1;
        }
        return len;
    }

	
	/**
	 * Decodes a received packet into UNPack8583Buffs, reading at most min(packetLen,
	 * packet.length) bytes. The 21-byte prefix is skipped except for the message type, kept in
	 * RecMsgType, and the bitmap; then set fields are read in bitmap order. Numeric and binary
	 * data become hex text, text fields are copied. On a truncated field or a full buffer it drops
	 * that field's number byte and stops, leaving earlier fields readable.
	 */
	public void UnPack8583(byte[] packet,int packetLen){
        byte FNo = 0;
        int tempby = 0;
        Boolean DoField = false;
        long TempBit = 0;//记录处理的bit位置
        long TempL = 0x8000;//最高位掩码
        int tempLen = 0;
        int index = 0;
        DEFFieldAttr FSAtr;
        
        int limit = Math.min(packetLen, packet.length);
        // Shorter than the fixed prefix: discard old decoded entries and leave RecMsgType
        // untouched.
        if (limit < 5 + 6 + 2 + 8) {
        	UnPackLocalIndex = 0;
        	return;
        }
        byte[] header = new  byte[5];//TPDU
        byte[] AscPayEnv = new  byte[6];//报文头
        long BMHH = 0,BMHL = 0,BMLH = 0,BMLL = 0;
        header[index++] = packet[tempLen++];
        header[index++] = packet[tempLen++];
        header[index++] = packet[tempLen++];
        header[index++] = packet[tempLen++];
        header[index++] = packet[tempLen++];
        
        index = 0;
        AscPayEnv[index++] = packet[tempLen++];
        AscPayEnv[index++] = packet[tempLen++];
        AscPayEnv[index++] = packet[tempLen++];
        AscPayEnv[index++] = packet[tempLen++];
        AscPayEnv[index++] = packet[tempLen++];
        AscPayEnv[index++] = packet[tempLen++];

        RecMsgType[0] = packet[tempLen++];
        RecMsgType[1] = packet[tempLen++];

        // Bitmap words are read high byte first, with the same signed-byte correction as
        // elsewhere.
        if (packet[tempLen] < 0){
   			BMHH = (long)packet[tempLen++]+256;
       	}else{
       		BMHH = (long)packet[tempLen++];
       	}
        
        BMHH = BMHH << 8;
       	if (packet[tempLen] < 0)
       		BMHH  |= (long)(packet[tempLen++]  + 256);
   		else
   			BMHH  |= (long)(packet[tempLen++]);
       	
   		if (packet[tempLen] < 0)
   			BMHL = (long)packet[tempLen++]+256;
   		else
   			BMHL = (long)packet[tempLen++];
   		BMHL = BMHL << 8;
   		if (packet[tempLen] < 0)
   			BMHL  |= (long)(packet[tempLen++]  + 256);
   		else
   			BMHL  |= (long)(packet[tempLen++]);  

   		if (packet[tempLen] < 0)
   			BMLH = (long)packet[tempLen++]+256;
   		else
   			BMLH = (long)packet[tempLen++];
   		BMLH = BMLH << 8;
   		if (packet[tempLen] < 0)
   			BMLH  |= (long)(packet[tempLen++]  + 256);
   		else
   			BMLH  |= (long)(packet[tempLen++]);

   		if (packet[tempLen] < 0)
   			BMLL = (long)packet[tempLen++]+256;
   		else
   			BMLL = (long)packet[tempLen++];

   		BMLL = BMLL << 8;
   		if (packet[tempLen] < 0)
   			BMLL  |= (long)(packet[tempLen++]  + 256);
   		else
   			BMLL  |= (long)(packet[tempLen++]);
   		UnPackLocalIndex = 0;
   		TempL = 0x8000;
   		FNo = 1;
   		// FNo starts at 1. Each word is tested at 0x8000 and shifted left, so after 16 passes the
   		// next word takes over and HH's 0x8000 is field 1. The 65th pass reads an exhausted LL and
   		// finds no bit.
   		for(TempBit=0; TempBit <= _FIELDLEN; TempBit++){
    		if(TempBit < 16){
       			if((BMHH & TempL) != 0)
       				DoField = true;
       			BMHH = BMHH << 1;
    		}
    		else if(TempBit < 32){
      			if((BMHL & TempL) != 0)
      				DoField = true;
      			BMHL = BMHL << 1;
    		}
    		else if(TempBit < 48){
        		if((BMLH & TempL) != 0)
        			DoField = true;
        		BMLH = BMLH << 1;
    		}
    		else{
        		if((BMLL & TempL) != 0)
        			DoField = true;
        		BMLL = BMLL << 1;
    		}
   		
    		if(DoField){
    			// Checked before the field number is stored; the unpackFits calls below cover the
    			// four header bytes and the data.
    			if (UnPackLocalIndex >= UNPack8583Buffs.length)
    				return;
    			UNPack8583Buffs[UnPackLocalIndex++] = FNo;
				// If field 1's bit is set, getstype makes it 8 fixed binary bytes, stored as 16
				// hex characters.
				FSAtr = getstype(FNo);
				switch (FSAtr.DataAttr){
				case Attr_b:
					switch (FSAtr.DataType){
					// Binary var1: one BCD length byte counts bytes and the stored text doubles,
					// e.g. 0x08 reads 8 bytes and stores 16 hex characters.
					case Attr_var1:/*变长是LZZ 格式hex*/
						if (tempLen + 1 > limit) {
							// Remove the field number just written so the entries stay well formed
							// for GetFiledData.
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 1);
						tempLen +=1;
						if (!unpackFits(tempLen, tempby, 2*tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*tempby);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,2*tempby);
						UnPackLocalIndex += 2*tempby;
						tempLen += tempby;
						break;
					// Binary var2: two BCD length bytes, e.g. 0x01 0x23 reads 123 bytes and stores
					// 246 characters.
					case Attr_var2:/*变长是LLLZZZ*/
						if (tempLen + 2 > limit) {
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 2);
						tempLen +=2;
						if (!unpackFits(tempLen, tempby, 2*tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*tempby);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,2*tempby);
						UnPackLocalIndex += 2*tempby;
						tempLen += tempby;
						break;
					// Fixed binary reads DataMaxLen bytes, e.g. field 64's 8 bytes become 16
					// characters.
					case Attr_fix:
						if (!unpackFits(tempLen, FSAtr.DataMaxLen, 2*FSAtr.DataMaxLen, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*FSAtr.DataMaxLen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (2*FSAtr.DataMaxLen);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,2*FSAtr.DataMaxLen);
						UnPackLocalIndex += 2*FSAtr.DataMaxLen;
						tempLen +=FSAtr.DataMaxLen;
						break;
					default:
						break;
					}
					break;
				case Attr_n:
					switch (FSAtr.DataType){
					// Numeric var1: the length counts digits held in (n+1)/2 bytes, e.g. 0x19
					// reads 10 bytes and stores 19 digits, dropping the pad nibble.
					case Attr_var1:/*变长是LLZZ 格式ASCII*/
						if (tempLen + 1 > limit) {
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 1);
						tempLen +=1;
						if (!unpackFits(tempLen, (tempby+1)/2, tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,tempby);
						UnPackLocalIndex += tempby;
						tempLen += (tempby+1)/2;
						break;
					case Attr_var2:/*变长是LLLZZZ*/
						if (tempLen + 2 > limit) {
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 2);
						tempLen +=2;
						if (!unpackFits(tempLen, (tempby+1)/2, tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,tempby);
						UnPackLocalIndex += tempby;
						tempLen += (tempby+1)/2;
						break;
					// Every fixed numeric length in getstype is even, so DataMaxLen/2 bytes hold
					// exactly DataMaxLen digits, e.g. field 4 reads 6 bytes into 12 digits.
					case Attr_fix:
						if (!unpackFits(tempLen, (FSAtr.DataMaxLen+1)/2, FSAtr.DataMaxLen, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen);
						BTAByIndex(packet,tempLen,UNPack8583Buffs,UnPackLocalIndex,FSAtr.DataMaxLen);
						UnPackLocalIndex += FSAtr.DataMaxLen;
						tempLen += FSAtr.DataMaxLen/2;
						break;
					default:
						break;
					}
					break;
				// Text: lengths count bytes and data is copied unchanged.
				case Attr_a:
					switch (FSAtr.DataType){
					case Attr_var1:/*变长是LLZZ ASCII*/
						if (tempLen + 1 > limit) {
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 1);
						tempLen +=1;
						if (!unpackFits(tempLen, tempby, tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby);
						System.arraycopy(packet, tempLen,UNPack8583Buffs, UnPackLocalIndex, tempby);
						UnPackLocalIndex += tempby;
						tempLen += tempby;
						break;
					case Attr_var2:/*变长是LLLZZZ*/
						if (tempLen + 2 > limit) {
							UnPackLocalIndex--;
							return;
						}
						tempby = BcdToInt(packet, tempLen, 2);
						tempLen +=2;
						if (!unpackFits(tempLen, tempby, tempby, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (tempby);
						System.arraycopy(packet, tempLen,UNPack8583Buffs, UnPackLocalIndex, tempby);
						UnPackLocalIndex += tempby;
						tempLen += tempby;
						break;
					case Attr_fix:
						if (!unpackFits(tempLen, FSAtr.DataMaxLen, FSAtr.DataMaxLen, limit)) {
							UnPackLocalIndex--;
							return;
						}
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataAttr;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte)FSAtr.DataType;
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen >> 8);
						UNPack8583Buffs[UnPackLocalIndex++] = (byte) (FSAtr.DataMaxLen);
						System.arraycopy(packet, tempLen,UNPack8583Buffs, UnPackLocalIndex, FSAtr.DataMaxLen);
						UnPackLocalIndex += FSAtr.DataMaxLen;
						tempLen +=FSAtr.DataMaxLen;
						break;
					default:
						break;
					}
					break;
				case Attr_z:
					switch (FSAtr.DataType){
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			DoField = false;
			FNo++;
		}
	}
		   

	/**
	 * Returns a decoded field as a string and puts GetFiledData's result (text length or negative
	 * code) in getlen[0]. The string is empty when nothing is found.
	 */
	public String JGetFiledData(int field, int[] getlen) {
		// Clearing outd first keeps bytes of an earlier, longer value out of the result.
		Arrays.fill(outd, (byte) 0x00);
		byte []Asc;
		int ret;
		String str = "";
		ret = GetFiledData(field,outd);
		getlen[0] = ret;
		if(ret > 0){
			switch (field){
			// Field 62 is hex-expanded again: each stored byte becomes two hex characters, so
			// 2*ret characters are written into a buffer of at least 1024.
			case 62://8583_app_ic_trans_data
			{
				Asc = new byte[Math.max(1024, 2 * ret)];
				BcdToAsc(Asc,outd,2 * ret);
				try {
					str  = new String(Asc, "GBK");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				break;
			}
			default:
				try {
					str  = new String(outd, "GBK");
				} catch (UnsupportedEncodingException e5) {
					e5.printStackTrace();
				}
				// outd is 4096 bytes and zero-padded; trim() removes the trailing zero characters
				// because they sort below space.
				str=str.trim();
				break;
			}	
		}else{
			str = "";
		}
		return str;
	}
	public String JGetFiledData(int field) {
		Arrays.fill(outd, (byte) 0x00);
		String str = "";
		byte []Asc;
		int ret = GetFiledData(field,outd);
		if (ret > 0) {
			switch (field){
			case 62://8583_app_ic_trans_data
				// With flag 1, the listed TransType values take the stored text as is and all
				// others get the hex-expanded form. With flag 0 the text is returned untrimmed.
				if(CAandEmvDownLoadFlag == 1){
					if(TransType == 12
					|| TransType == 48
					|| TransType == 49
					|| TransType == 52
					|| TransType == 53){
						try {
							str = new String(outd, "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Asc = new byte[Math.max(2048, 2 * ret)];
						BcdToAsc(Asc,outd,2 * ret);
						try {
							str = new String(Asc, "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						str = new String(outd, "GBK");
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
				str=str.trim();
				break;
			}
		}else{
			str = "";
		}
		return str;
	}
	
	/**
	 * Reads a staged outgoing value, decoding with the platform default charset rather than GBK;
	 * field 62 is hex-expanded as in JGetFiledData.
	 */
	public String JGetFDofSend(int field) {
		Arrays.fill(outd, (byte) 0x00);
		byte []Asc;
		int ret;
		String str = "";
		ret = GetFDofSend(field,outd);
		if(ret > 0){
			switch (field){
			case 62://8583_app_ic_trans_data
			{
				Asc = new byte[Math.max(1024, 2 * ret)];
				BcdToAsc(Asc,outd,2 * ret);
				str  = new String(Asc);
				break;
			}
			default:
				str  = new String(outd);
				str=str.trim();
				break;
			}	
		}else{
			str = "";
		}
		return str;
	}
	
	/**
	 * Expands the two message-type bytes to four hex characters, e.g. 0x02 0x10 gives "0210";
	 * returns empty when none has been received.
	 */
	public String  JGetRecMsgType(){
        byte []Asc;
        Arrays.fill(outd, (byte) 0x00);
        if( GetRecMsgType(outd) != -1){
        	Asc = new byte[4];
			BcdToAsc(Asc,outd,4);
        	String str  = new String(Asc);
        	str=str.trim();
        	return str;
        }
        else
        	return "";
		
	}
										  

	/**
	 * Value of one packed BCD byte as tens and units, e.g. 0x42 gives 42. Nibbles above 9 give
	 * values past 127 that wrap in the byte cast, e.g. 0xFF gives -91.
	 */
	private byte bcd_to_byte(byte ucBcd){ 
		// BCD 转化成10进制       
		return (byte) (((ucBcd>>4 ) & 0x0f) * 10 + (ucBcd&0x0f)); 
	}
	/**
	 * True when srcLen bytes from srcIndex lie within limit and four header bytes plus dstLen
	 * output bytes fit in UNPack8583Buffs. Lengths decoded from non-decimal nibbles can be
	 * negative, and the >= 0 tests reject them.
	 */
	private boolean unpackFits(int srcIndex, int srcLen, int dstLen, int limit) {
		return srcLen >= 0 && dstLen >= 0
				&& srcIndex + srcLen <= limit
				&& UnPackLocalIndex + 4 + dstLen <= UNPack8583Buffs.length;
	}
	/**
	 * Reads iBcdLen packed BCD bytes at Pindex as a decimal number, two digits per byte, e.g. 0x01
	 * 0x23 gives 123.
	 */
	private int BcdToInt(byte[] sBcdBuf, int Pindex, int iBcdLen) {
		int iValue = 0;
		int index = 0;
		byte []Pbuff = new byte[iBcdLen];
		System.arraycopy(sBcdBuf, Pindex, Pbuff, index, iBcdLen);
		while (iBcdLen-- > 0) {
			iValue *= 100;
			iValue += bcd_to_byte(Pbuff[index++]);
		}
		return (iValue);
	}

	/**
	 * Maps a nibble to '0' to '9' or 'A' to 'F'; the mask discards sign extension from the
	 * callers' shifts.
	 */
	private byte abcd_to_asc(byte ucBcd){
		byte      ucAsc ; 
		
		ucBcd    &= 0x0F; 
		
		if (ucBcd <= 9)
			ucAsc=(byte) (ucBcd+0x30);
		else
			ucAsc=(byte) (ucBcd+0x41-10); 
		
		return(ucAsc);
	}
	/**
	 * Expands iAscLen/2 bytes to hex characters, high nibble first; an odd iAscLen adds the high
	 * nibble of the next byte. Example: 0x4F 0x0A with iAscLen 3 gives "4F0".
	 */
	private void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
		int i;
		int j=0;
		for(i=0; i<(iAscLen/2); i++) {
			// The masked value is negative for high nibbles 8 to F and >>4 sign-extends it, which
			// abcd_to_asc's mask undoes.
			sAscBuf[j] = (byte) (sBcdBuf[i]&0xF0); 
			sAscBuf[j] = (byte) (sAscBuf[j]>>4);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
			j++;
			sAscBuf[j] = (byte) (sBcdBuf[i]&0x0F);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
			j++;
		} 
		if(iAscLen%2!=0){
			sAscBuf[j] = (byte) (sBcdBuf[i]&0xF0); 
			sAscBuf[j] = (byte) (sAscBuf[j]>>4);
			sAscBuf[j] = abcd_to_asc(sAscBuf[j]);
    	}
		
	}

	/*BCD->ASC*/
	private void BTAByIndex(byte[] sBcdBuf,int sBcdIndex,byte[] sAscBuf,int sAscIndex,int iAscLen) {
		// Copies only the (iAscLen+1)/2 source bytes needed, then writes iAscLen characters at
		// sAscIndex.
		byte[] Asctemp=new byte[iAscLen];
		byte[] Bcdtemp=new byte[(iAscLen+1)/2];
		System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, (iAscLen+1)/2);
		BcdToAsc(Asctemp, Bcdtemp, iAscLen);
		System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
		
	}

	/**
	 * Hex digit to nibble in either case. ':' through '?' map to 10 to 15 (so '=' becomes 0xD),
	 * and any other character becomes 0xF.
	 */
	private byte aasc_to_bcd(byte ucAsc){
		 byte        ucBcd;       /* ASCII 转化成BCD                    */ 
		
		if ((ucAsc >= 0x30) && (ucAsc <= 0x39))
			ucBcd =(byte) (ucAsc - 0x30);    /* '0' .. '9'             */
		else if ((ucAsc >= 0x41) && (ucAsc <= 0x46)) 
			ucBcd = (byte) (ucAsc - 0x41 + 10);/* 'A' .. 'F'           */
		else if ((ucAsc >= 0x61) && (ucAsc <= 0x66)) 
			ucBcd = (byte) (ucAsc - 0x61 + 10);/* 'a' .. 'f'           */
		else if ((ucAsc > 0x39) && (ucAsc <= 0x3f))  /*防止出现非法字符*/
			ucBcd = (byte) (ucAsc - 0x30);
		else
			ucBcd = 0x0f;
		return ucBcd;
	}
	
	/*ASC->BCD*/
	private void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
		// Packs character pairs high nibble first, padding the last low nibble with 0 for an odd
		// count, e.g. "123" gives 0x12 0x30. sBcdBuf needs (iAscLen+1)/2 bytes.
		int i;
		int j=0;
		for (i = 0; i<(iAscLen+1)/2; i++) {
			sBcdBuf[i] = (byte) (aasc_to_bcd(sAscBuf[j++]) << 4); 
			if (j >= iAscLen) {
				sBcdBuf[i] |= 0x00;
			}else { 
				sBcdBuf[i] |= aasc_to_bcd(sAscBuf[j++]);
			}
		}
	}

	/*asc2BCD*/
	private void ATBByIndex(byte[] sBcdBuf,int sBcdIndex,byte[] sAscBuf,int sAscIndex,int iAscLen) {
		// Converts iAscLen characters at sAscIndex and writes (iAscLen+1)/2 packed bytes at
		// sBcdIndex.
		byte[] Asctemp=new byte[iAscLen];
		byte[] Bcdtemp=new byte[(iAscLen+1)/2];
		System.arraycopy(sAscBuf, sAscIndex, Asctemp, 0, iAscLen);
		AscToBcd(Bcdtemp, Asctemp, iAscLen);
		System.arraycopy(Bcdtemp, 0, sBcdBuf, sBcdIndex, (iAscLen+1)/2);
		
	}

	/**
	 * Writes a length prefix of iBcdLen packed bytes at index. The decimal text of iSrcValue and a
	 * template of 2*iBcdLen zeros go to Funs.FormatWithZero, and the first 2*iBcdLen characters of
	 * its result are packed. Returns iBcdLen.
	 */
	int IntToBcd(byte[] sBcdBuf,int index, int iSrcValue, int iBcdLen){
		int i;
		byte[] bcdtempBuf=new byte[iBcdLen];
		byte[] szAscBuf=null;
		String TempStr = "";
		
		for(i=0; i<iBcdLen*2; i++){
			TempStr += "0";
		}
		szAscBuf = Funs.FormatWithZero(iSrcValue + "", TempStr).getBytes();
		AscToBcd(bcdtempBuf, szAscBuf, 2*iBcdLen);
		System.arraycopy(bcdtempBuf, 0, sBcdBuf, index, iBcdLen);
		return iBcdLen;
	}
}
