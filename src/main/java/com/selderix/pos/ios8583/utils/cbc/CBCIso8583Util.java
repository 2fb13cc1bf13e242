/*
 * Adapts the CBCMyiso8583 packer to Iso8583UtilImpl by copying between StIOS8583 string members
 * and numbered ISO 8583 fields. One packer instance lives as long as this object, so its state is
 * shared. PrepareFields fills it and must run before GetPack8583Data reads the packed bytes, and
 * UnPack8583 loads a received buffer into the same instance. Failures come back as values rather
 * than exceptions: PrepareFields returns -2033 and UnPack8583 returns null.
 */
package com.selderix.pos.ios8583.utils.cbc;

import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.log.Log;

/**************************************************************
 * iso8583 报文操作类
 * 
 */
public class CBCIso8583Util implements Iso8583UtilImpl {

	/**
	 * This single packer is reused by packing and unpacking alike, so those calls overwrite each
	 * other's state on one instance.
	 */
	public CBCMyiso8583 Myiso8583Opr = null;

	public CBCIso8583Util() {
		Myiso8583Opr = new CBCMyiso8583();
	}

	@Override
	public int PrepareFields(String StrTpdu, String StrHead, StIOS8583 stIOS8583) {
		try {
			// pack8583init runs before any field is set, so each request is built on a freshly
			// initialised packer.
			Myiso8583Opr.pack8583init();
			// Field numbers are cast to byte, and every number used here (2 to 63) fits.
			Myiso8583Opr.FiledSetValues((byte) 2, stIOS8583.szPan);// 主账号
			Myiso8583Opr.FiledSetValues((byte) 3, stIOS8583.szProcCode); // 处理码
			Myiso8583Opr.FiledSetValues((byte) 4, stIOS8583.szTranAmt); // 金额
			Myiso8583Opr.FiledSetValues((byte) 11, stIOS8583.szSTAN); // pos 交易流水
			Myiso8583Opr.FiledSetValues((byte) 12, stIOS8583.szLocalTime); // 交易本地时间
			Myiso8583Opr.FiledSetValues((byte) 13, stIOS8583.szLocalDate); // 交易本地日期
			Myiso8583Opr.FiledSetValues((byte) 14, stIOS8583.szExpDate);// 有效期
			Myiso8583Opr.FiledSetValues((byte) 15, stIOS8583.szSettleDate);
			Myiso8583Opr.FiledSetValues((byte) 22, stIOS8583.szEntryMode);
			Myiso8583Opr.FiledSetValues((byte) 23, stIOS8583.szPanSeqNo);
			Myiso8583Opr.FiledSetValues((byte) 25, stIOS8583.szSvrCode);
			Myiso8583Opr.FiledSetValues((byte) 26, stIOS8583.szCaptureCode);
			Myiso8583Opr.FiledSetValues((byte) 31, stIOS8583.szTermType);
			Myiso8583Opr.FiledSetValues((byte) 32, stIOS8583.szAcquirerID);
			Myiso8583Opr.FiledSetValues((byte) 35, stIOS8583.szTrack2);
			Myiso8583Opr.FiledSetValues((byte) 36, stIOS8583.szTrack3);
			Myiso8583Opr.FiledSetValues((byte) 37, stIOS8583.szRRN);
			Myiso8583Opr.FiledSetValues((byte) 38, stIOS8583.szAuthCode);
			Myiso8583Opr.FiledSetValues((byte) 39, stIOS8583.szRspCode);
			Myiso8583Opr.FiledSetValues((byte) 41, stIOS8583.szTermID);
			Myiso8583Opr.FiledSetValues((byte) 42, stIOS8583.szMerchantID);
			Myiso8583Opr.FiledSetValues((byte) 44, stIOS8583.szAddRspData);
			Myiso8583Opr.FiledSetValues((byte) 46, stIOS8583.szTLVData);
			Myiso8583Opr.FiledSetValues((byte) 47, stIOS8583.szTLVF47Data);

			Myiso8583Opr.FiledSetValues((byte) 48, stIOS8583.szField48);
			Myiso8583Opr.FiledSetValues((byte) 49, stIOS8583.szCurrencyCode);
			Myiso8583Opr.FiledSetValues((byte) 52, stIOS8583.sPINData);
			Myiso8583Opr.FiledSetValues((byte) 53, stIOS8583.szSecurityInfo);
			Myiso8583Opr.FiledSetValues((byte) 54, stIOS8583.szExtAmount);
			Myiso8583Opr.FiledSetValues((byte) 55, stIOS8583.sICCData);

			Myiso8583Opr.FiledSetValues((byte) 58, stIOS8583.szEPData);
			Myiso8583Opr.FiledSetValues((byte) 59, stIOS8583.sCurrencyPro);
			Myiso8583Opr.FiledSetValues((byte) 60, stIOS8583.szField60);
			Myiso8583Opr.FiledSetValues((byte) 61, stIOS8583.szField61);
			Myiso8583Opr.FiledSetValues((byte) 62, stIOS8583.szField62);
			Myiso8583Opr.FiledSetValues((byte) 63, stIOS8583.szField63);
			// The MAC bitmap bit is set only when file64 holds exactly 16 characters; a null
			// file64 throws here and ends in -2033.
			if (stIOS8583.file64.length()==16) {
				Myiso8583Opr.SetMacBitMap();
			}
				// The message type, TPDU and header are added only after Pack8583 returns 0; any
				// other code is returned unchanged.
				int iret = Myiso8583Opr.Pack8583();

				if (iret == 0) {
					Myiso8583Opr.pack8583end(stIOS8583.szMsgCode, StrTpdu,
							StrHead);
					return 0;
				}
				return iret;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog(e.getMessage());
			return -2033;
		}
	}

	/**
	 * 设置62域标记位
	 */
	@Override
	public void Set8583Fild62Flag(int flag){
		// The int flag is narrowed to byte, so values outside -128..127 wrap; for example, 256
		// becomes 0.
		Myiso8583Opr.Set8583Fild62Flag((byte) flag);
	}
	
	@Override
	public void Set8583Fild2Flag(int flag){
	}

	@Override
	public int GetPack8583Data(byte[] Pack_data) {
		// This reads from the packer that PrepareFields filled, so call it after PrepareFields;
		// CBCCupUtil uses the result as the packet length.
		return Myiso8583Opr.GetPack8583Data(Pack_data);
	}

	@Override
	public Boolean GetMacTrue() {
		return Myiso8583Opr.GetMacTrue();
	}

	@Override
	public StIOS8583 UnPack8583(byte[] pd, int ps) {
		// A new StIOS8583 is built on each call, so no earlier result is changed.
		StIOS8583 recvPack = new StIOS8583();

		try {

			// Every field value is trimmed, so a null from any getter throws and the whole call
			// returns null.
			Myiso8583Opr.UnPack8583(pd, ps);
			recvPack.szMsgCode = Myiso8583Opr.JGetRecMsgType().trim();
			recvPack.szPan = Myiso8583Opr.JGetFiledData(2).trim();
			recvPack.szProcCode = Myiso8583Opr.JGetFiledData(3).trim();
			recvPack.szTranAmt = Myiso8583Opr.JGetFiledData(4).trim();
			recvPack.szSTAN = Myiso8583Opr.JGetFiledData(11).trim();
			recvPack.szLocalTime = Myiso8583Opr.JGetFiledData(12).trim();
			recvPack.szLocalDate = Myiso8583Opr.JGetFiledData(13).trim();
			recvPack.szExpDate = Myiso8583Opr.JGetFiledData(14).trim();
			recvPack.szSettleDate = Myiso8583Opr.JGetFiledData(15).trim();
			// Field 18 is read into szField18, although PrepareFields never sets field 18 on
			// outgoing messages.
			recvPack.szField18 = Myiso8583Opr.JGetFiledData(18).trim();
			recvPack.szEntryMode = Myiso8583Opr.JGetFiledData(22).trim();
			recvPack.szPanSeqNo = Myiso8583Opr.JGetFiledData(23).trim();
			recvPack.szSvrCode = Myiso8583Opr.JGetFiledData(25).trim();
			recvPack.szCaptureCode = Myiso8583Opr.JGetFiledData(26).trim();
			recvPack.szTermType = Myiso8583Opr.JGetFiledData(31).trim();
			recvPack.szAcquirerID = Myiso8583Opr.JGetFiledData(32).trim();
			recvPack.szTrack2 = Myiso8583Opr.JGetFiledData(35).trim();
			recvPack.szTrack3 = Myiso8583Opr.JGetFiledData(36).trim();
			recvPack.szRRN = Myiso8583Opr.JGetFiledData(37).trim();
			recvPack.szAuthCode = Myiso8583Opr.JGetFiledData(38).trim();
			recvPack.szRspCode = Myiso8583Opr.JGetFiledData(39).trim();
			recvPack.szTermID = Myiso8583Opr.JGetFiledData(41).trim();
			recvPack.szMerchantID = Myiso8583Opr.JGetFiledData(42).trim();
			recvPack.szAddRspData = Myiso8583Opr.JGetFiledData(44).trim();
			recvPack.szTLVData = Myiso8583Opr.JGetFiledData(46).trim();
			recvPack.szTLVF47Data = Myiso8583Opr.JGetFiledData(47).trim();
			recvPack.szField48 = Myiso8583Opr.JGetFiledData(48).trim();
			recvPack.szCurrencyCode = Myiso8583Opr.JGetFiledData(49).trim();
			recvPack.sPINData = Myiso8583Opr.JGetFiledData(52).trim();
			recvPack.szSecurityInfo = Myiso8583Opr.JGetFiledData(53).trim();
			recvPack.szExtAmount = Myiso8583Opr.JGetFiledData(54).trim();
			recvPack.sICCData = Myiso8583Opr.JGetFiledData(55).trim();

			recvPack.szEPData = Myiso8583Opr.JGetFiledData(58).trim();
			recvPack.sCurrencyPro = Myiso8583Opr.JGetFiledData(59).trim();
			recvPack.szField60 = Myiso8583Opr.JGetFiledData(60).trim();
			recvPack.szField61 = Myiso8583Opr.JGetFiledData(61).trim();
			recvPack.szField62 = Myiso8583Opr.JGetFiledData(62).trim();
			recvPack.szField63 = Myiso8583Opr.JGetFiledData(63).trim();
			// Field 64 goes into file64, the same member that PrepareFields checks for a
			// 16-character MAC.
			recvPack.file64 = Myiso8583Opr.JGetFiledData(64).trim();
			return recvPack;
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null for any unpack or read failure, with no partial result.
			return null;
		}

	}

	@Override
	public StIOS8583 setTransType(int type) {
		return null;
	}
}
