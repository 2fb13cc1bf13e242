/*
 * Copies fields between an StIOS8583 record and numbered ISO 8583 fields through one
 * DaHuaMyiso8583 packer, serving the Iso8583UtilImpl interface. For an outgoing message,
 * PrepareFields resets the packer, loads each field, may mark the MAC bitmap, then packs and
 * finishes the message; GetPack8583Data afterwards hands out the bytes. For an incoming message,
 * UnPack8583 parses a buffer and reads the fields back into a new record. Both directions share
 * the single packer created in the constructor, so a message must be prepared before its bytes are
 * fetched.
 */
package com.selderix.pos.ios8583.utils.DaHua;

import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.log.Log;

public class DaHuaIos8583Util implements Iso8583UtilImpl {
    /**
     * Shared by every method below; the packed message built by PrepareFields stays in this object
     * until GetPack8583Data or GetMacTrue reads it.
     */
    public DaHuaMyiso8583 Myiso8583Opr = null;
	public DaHuaIos8583Util() {
		Myiso8583Opr = new DaHuaMyiso8583();
    }
	@Override
	public void Set8583Fild2Flag(int bl) {
	
	}
	/**
	 * Builds the outgoing message and returns 0 on success. If Pack8583 fails, its non-zero code
	 * is returned unchanged and pack8583end is skipped; any exception thrown along the way gives
	 * -2033.
	 */
	@Override
	public int PrepareFields(String StrTpdu, String StrPayAndVer, StIOS8583 stIOS8583){
		int Ret;
		try  {		    
			// Initialisation comes first because the setters and Pack8583 below all act on the
			// state it starts.
			Myiso8583Opr.pack8583init();
			//设置基本的8583域
		    Myiso8583Opr.FiledSetValues((byte)2, stIOS8583.szPan);
		    Myiso8583Opr.FiledSetValues((byte)3, stIOS8583.szProcCode);
		    Myiso8583Opr.FiledSetValues((byte)4, stIOS8583.szTranAmt);
		    Myiso8583Opr.FiledSetValues((byte)11, stIOS8583.szSTAN);
		    Myiso8583Opr.FiledSetValues((byte)12, stIOS8583.szLocalTime);
		    Myiso8583Opr.FiledSetValues((byte)13, stIOS8583.szLocalDate);
		    Myiso8583Opr.FiledSetValues((byte)14, stIOS8583.szExpDate);
		    Myiso8583Opr.FiledSetValues((byte)15, stIOS8583.szSettleDate);
		    Myiso8583Opr.FiledSetValues((byte)22, stIOS8583.szEntryMode);
		    Myiso8583Opr.FiledSetValues((byte)23, stIOS8583.szPanSeqNo);
		    Myiso8583Opr.FiledSetValues((byte)25, stIOS8583.szSvrCode);
		    Myiso8583Opr.FiledSetValues((byte)26, stIOS8583.szCaptureCode);
		    Myiso8583Opr.FiledSetValues((byte)31, stIOS8583.szTermType);
		    Myiso8583Opr.FiledSetValues((byte)32, stIOS8583.szAcquirerID);
		    Myiso8583Opr.FiledSetValues((byte)35, stIOS8583.szTrack2);
		    Myiso8583Opr.FiledSetValues((byte)36, stIOS8583.szTrack3);
		    Myiso8583Opr.FiledSetValues((byte)37, stIOS8583.szRRN);
		    Myiso8583Opr.FiledSetValues((byte)38, stIOS8583.szAuthCode);
		    Myiso8583Opr.FiledSetValues((byte)39, stIOS8583.szRspCode);
		    Myiso8583Opr.FiledSetValues((byte)41, stIOS8583.szTermID);
		    Myiso8583Opr.FiledSetValues((byte)42, stIOS8583.szMerchantID);
		    Myiso8583Opr.FiledSetValues((byte)44, stIOS8583.szAddRspData);
		    Myiso8583Opr.FiledSetValues((byte)46, stIOS8583.szTLVData);
		    Myiso8583Opr.FiledSetValues((byte)47, stIOS8583.szTLVF47Data);
		    Myiso8583Opr.FiledSetValues((byte)48, stIOS8583.szField48);
		    Myiso8583Opr.FiledSetValues((byte)49, stIOS8583.szCurrencyCode);
		    Myiso8583Opr.FiledSetValues((byte)52, stIOS8583.sPINData);
		    Myiso8583Opr.FiledSetValues((byte)53, stIOS8583.szSecurityInfo);
		    Myiso8583Opr.FiledSetValues((byte)54, stIOS8583.szExtAmount);
		    Myiso8583Opr.FiledSetValues((byte)55, stIOS8583.sICCData);
		    Myiso8583Opr.FiledSetValues((byte)57, stIOS8583.file57);
		    Myiso8583Opr.FiledSetValues((byte)58, stIOS8583.szEPData);
		    Myiso8583Opr.FiledSetValues((byte)59, stIOS8583.sCurrencyPro);
		    Myiso8583Opr.FiledSetValues((byte)60, stIOS8583.szField60);
		    Myiso8583Opr.FiledSetValues((byte)61, stIOS8583.szField61);
		    Myiso8583Opr.FiledSetValues((byte)62, stIOS8583.szField62);
		    Myiso8583Opr.FiledSetValues((byte)63, stIOS8583.szField63);

		    // Only a 16-character field 64 value switches on the MAC bitmap; its content is never
		    // handed to the packer. A null file64 throws here and ends in -2033.
		    if(stIOS8583.file64.length() == 16)
				  Myiso8583Opr.SetMacBitMap();//计算MAC

		    // On a non-zero result the method returns before pack8583end adds the message type,
		    // TPDU and pay/version string.
		    Ret = Myiso8583Opr.Pack8583();
		    if(Ret != 0)
		    	return Ret;
		    Myiso8583Opr.pack8583end(stIOS8583.szMsgCode,StrTpdu,StrPayAndVer);
		}catch(Exception ex) {	  
		  ex.printStackTrace();
		  Log.printLog(ex.getMessage());
		  return -2033;
		}
		return 0;
	}
	@Override
	public StIOS8583 setTransType(int TransType) {
		return null;
	}
	/**
	 * The int is narrowed to a byte before forwarding, so only its low 8 bits reach the packer;
	 * for example 257 arrives as 1.
	 */
	@Override
	public void Set8583Fild62Flag(int locknomac) {
		  Myiso8583Opr.Set8583Fild62Flag((byte)locknomac);
	}
	/**
	 * Copies the bytes from the last PrepareFields into Dout; DaHuaUtil uses the returned value as
	 * the message length.
	 */
	@Override
	public int GetPack8583Data(byte[] Dout)
	{
		return Myiso8583Opr.GetPack8583Data(Dout);
	}
	@Override
	public Boolean GetMacTrue() {
		 return Myiso8583Opr.GetMacTrue();
	}

	/**
	 * Parses iLen bytes of RecBuff and fills a new record with the trimmed message type and listed
	 * fields. Fields 18 and 64 are read here although PrepareFields never sets them. If parsing or
	 * any read throws, null is returned rather than a partial record; this includes a trim on a
	 * null value, if JGetFiledData returns one.
	 */
	@Override
	public StIOS8583 UnPack8583(byte[] RecBuff, int iLen) {
		StIOS8583 ReplyStr = new StIOS8583();
		try {
			Myiso8583Opr.UnPack8583(RecBuff, iLen);
			ReplyStr.szMsgCode   = Myiso8583Opr.JGetRecMsgType().trim();
			ReplyStr.szPan       = Myiso8583Opr.JGetFiledData(2).trim();
			ReplyStr.szProcCode  = Myiso8583Opr.JGetFiledData(3).trim();
			ReplyStr.szTranAmt   = Myiso8583Opr.JGetFiledData(4).trim();
			ReplyStr.szSTAN      = Myiso8583Opr.JGetFiledData(11).trim();
			ReplyStr.szLocalTime  = Myiso8583Opr.JGetFiledData(12).trim();
			ReplyStr.szLocalDate   = Myiso8583Opr.JGetFiledData(13).trim();
			ReplyStr.szExpDate   = Myiso8583Opr.JGetFiledData(14).trim();
			ReplyStr.szSettleDate  = Myiso8583Opr.JGetFiledData(15).trim();
			ReplyStr.szField18  = Myiso8583Opr.JGetFiledData(18).trim();
			ReplyStr.szEntryMode  = Myiso8583Opr.JGetFiledData(22).trim();
			ReplyStr.szPanSeqNo  = Myiso8583Opr.JGetFiledData(23).trim();
			ReplyStr.szSvrCode    = Myiso8583Opr.JGetFiledData(25).trim();
			ReplyStr.szCaptureCode  = Myiso8583Opr.JGetFiledData(26).trim();
			ReplyStr.szTermType    = Myiso8583Opr.JGetFiledData(31).trim();
			ReplyStr.szAcquirerID   = Myiso8583Opr.JGetFiledData(32).trim();
			ReplyStr.szTrack2        = Myiso8583Opr.JGetFiledData(35).trim();
			ReplyStr.szTrack3    = Myiso8583Opr.JGetFiledData(36).trim();
			ReplyStr.szRRN       = Myiso8583Opr.JGetFiledData(37).trim();
			ReplyStr.szAuthCode  = Myiso8583Opr.JGetFiledData(38).trim();
			ReplyStr.szRspCode   = Myiso8583Opr.JGetFiledData(39).trim();
			ReplyStr.szTermID    = Myiso8583Opr.JGetFiledData(41).trim();
			ReplyStr.szMerchantID  = Myiso8583Opr.JGetFiledData(42).trim();
			ReplyStr.szAddRspData  = Myiso8583Opr.JGetFiledData(44).trim();
			ReplyStr.szTLVData  = Myiso8583Opr.JGetFiledData(46).trim();
			ReplyStr.szTLVF47Data  = Myiso8583Opr.JGetFiledData(47).trim();
			ReplyStr.szField48    = Myiso8583Opr.JGetFiledData(48).trim();
			ReplyStr.szCurrencyCode  = Myiso8583Opr.JGetFiledData(49).trim();
			ReplyStr.sPINData     = Myiso8583Opr.JGetFiledData(52).trim();
			ReplyStr.szSecurityInfo = Myiso8583Opr.JGetFiledData(53).trim();
			ReplyStr.szExtAmount = Myiso8583Opr.JGetFiledData(54).trim();
			ReplyStr.sICCData = Myiso8583Opr.JGetFiledData(55).trim();
			ReplyStr.file57 =Myiso8583Opr.JGetFiledData(57).trim();
			ReplyStr.szEPData = Myiso8583Opr.JGetFiledData(58).trim();
			ReplyStr.sCurrencyPro = Myiso8583Opr.JGetFiledData(59).trim();
			ReplyStr.szField60 = Myiso8583Opr.JGetFiledData(60).trim();
			ReplyStr.szField61 = Myiso8583Opr.JGetFiledData(61).trim();
			ReplyStr.szField62 = Myiso8583Opr.JGetFiledData(62).trim();
			ReplyStr.szField63 = Myiso8583Opr.JGetFiledData(63).trim();
			ReplyStr.file64    = Myiso8583Opr.JGetFiledData(64).trim();
		}catch(Exception ex){
			ex.printStackTrace();
			ReplyStr = null;
		}
		return ReplyStr;
	}

}
