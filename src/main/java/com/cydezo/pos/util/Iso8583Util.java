/*
 * Converts ISO 8583 messages between ASCII text, with two characters per byte, and parsed
 * StIOS8583 objects through a DaHuaIos8583Util instance. It also builds masked copies with the
 * expiry date, tracks, ICC and PIN data cleared. Unpacking converts text with Funs.AscToBcd before
 * parsing. Packing calls PrepareFields and then GetPack8583Data, and expands the result back to
 * ASCII.
 */
package com.cydezo.pos.util;

import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.DaHua.DaHuaIos8583Util;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

public class Iso8583Util {
	static Iso8583UtilImpl iso8583UtilImpl = null;
	/**
	 * Each call stores a new instance in the static field and returns it; iSo8583ToPackage reads
	 * that field to fetch the data prepared on the same instance.
	 */
	public static Iso8583UtilImpl getIso8583Util()
	{
		iso8583UtilImpl=new DaHuaIos8583Util();
		return iso8583UtilImpl;
	}
	/**
	 * 解8583包
	 * @param revString
	 * @return
	 */
	public static StIOS8583 UnPack8583(String revString) {
		StIOS8583 stIOS8583 = null;
		if (revString != null && !revString.equals("")) {
			// 接收到的8583数据的长度
			byte[] revASC = revString.getBytes();
			// Two ASCII characters pack into one byte, so a 40-character string gives a 20-byte
			// buffer.
			byte[] revBCD = new byte[revASC.length / 2];
			byte[] tmplen = new byte[2];
			Funs.AscToBcd(revBCD, revASC, revASC.length);
			getIso8583Util().Set8583Fild62Flag(0);
			stIOS8583 = getIso8583Util().UnPack8583(revBCD, revBCD.length);
		}
		return stIOS8583;
	}

	/**
	 * 解8583包
	 * @param revString
	 * @return
	 */
	public static StIOS8583 UnPack85831(String revString) {
		StIOS8583 stIOS8583 = null;
		if (revString != null && !revString.equals("")) {
			// 接收到的8583数据的长度
			byte[] revASC = revString.getBytes();
			// The full length, including the extra 1024 bytes, is passed to UnPack8583.
			byte[] revBCD = new byte[revASC.length / 2 + 1024];
			byte[] tmplen = new byte[2];
			Funs.AscToBcd(revBCD, revASC, revASC.length);
			getIso8583Util().Set8583Fild62Flag(0);
			stIOS8583 = getIso8583Util().UnPack8583(revBCD, revBCD.length);
		}
		return stIOS8583;
	}
	/**
	 * There is no null or empty check here, so a null string throws at getBytes; the buffer is as
	 * long as the text and its whole length is passed to the parser.
	 */
	public static StIOS8583 get8583(String asc) {
		byte[] revASC = asc.getBytes();
		// 接收到的8583数据
		byte[] revBCD = new byte[revASC.length];
		byte[] tmplen = new byte[2];
		Funs.AscToBcd(revBCD, revASC, revASC.length);
		// 解包8583报文
		StIOS8583 stIOS8583 = getIso8583Util().UnPack8583(revBCD, revBCD.length);
		return stIOS8583;

	}

	public static byte[] iSo8583ToPackage(StIOS8583 stIOS8583,Context context) throws Exception
	{
		// Loads the message with the TPDU from settings and a header of 603100 followed by the app
		// version.
		getIso8583Util().PrepareFields(
				ParamsSettingConfig.getsTPDU(context),
				"603100" + PdaHelper.getVersion(context),
				stIOS8583);
		// 发送8583数据的长度
		int[] slen = new int[2];
		// 发送的8583数据
		byte[] sBuff1 = new byte[1600];

		// 返回8583数据的打包结果
		slen[0] = iso8583UtilImpl.GetPack8583Data(sBuff1);
		// 发送8583数据(ASC码左排列)
		byte[] szASC = new byte[slen[0] * 2];
		// The output is twice the packed length, e.g. 100 packed bytes give 200 ASCII bytes; the
		// packed data must fit the 1600-byte buffer.
		Funs.BTAByIndex(sBuff1, 0, szASC, 0, szASC.length);
		return szASC;
	}

	/**
	 * 去除8583报文中的敏感信息
	 * @param packBuff
	 * @param packBufflen
	 * @param context
	 * @param ischangePan
	 * @return 8583包
	 */
	public static byte[] encryptIso8583(byte[] packBuff,int packBufflen,Context context,boolean ischangePan) {
		// Returns null if parsing or packing throws; the error is only logged.
		byte[] allData = null;
		try {
			// 发送的8583数据
			byte[] sBuff = new byte[packBufflen * 2];
			// Expands the packed bytes to ASCII so get8583 can reparse them into fields.
			Funs.BcdToAsc(sBuff, packBuff, packBufflen * 2);
			StIOS8583 stIOS8583= Iso8583Util.get8583(new String(sBuff));
			stIOS8583.szExpDate="";
			// When ischangePan is false, the card number is kept unmasked.
			if(ischangePan){
				stIOS8583.szPan=getPan(stIOS8583.szPan);
			}
			stIOS8583.szTrack2="";
			stIOS8583.szTrack3="";
			stIOS8583.sICCData="";
			stIOS8583.sPINData="";
			allData = iSo8583ToPackage(stIOS8583,context);
		} catch (Exception e) {
			Log.printLog("去除敏感信息错误" + e);
			e.printStackTrace();
		}
		return allData;
	}
	/**
	 * Changes the passed object in place and always masks the card number.
	 */
	public static byte[] encryptIso8583(StIOS8583 stIOS8583,Context context) {
		byte[] allData = null;
		try {
			stIOS8583.szExpDate="";
			stIOS8583.szPan=getPan(stIOS8583.szPan);
			stIOS8583.szTrack2="";
			stIOS8583.szTrack3="";
			stIOS8583.sICCData="";
			stIOS8583.sPINData="";
			allData = Iso8583Util.iSo8583ToPackage(stIOS8583,context);
		} catch (Exception e) {
			Log.printLog("去除敏感信息错误" + e);
			e.printStackTrace();
		}
		return allData;
	}

	/**
	 * 去除卡号的中间部分
	 * @param pan
	 * @return
	 */
	public static String getPan(String pan){
		StringBuffer sbpan=new StringBuffer();
		// Keeps the first 6 and last 4 characters and puts F in between, e.g. 1234567890123456
		// becomes 123456FFFFFF3456; 10 or fewer characters give an empty string.
		if(pan.length()>10){
			sbpan.append(pan.substring(0,6));
			String cardNo=pan.substring(6,pan.length()-4);
			for(int i=0;i<cardNo.length();i++){
				sbpan.append("F");
			}
			sbpan.append(pan.substring(pan.length()-4,pan.length()));
			return sbpan.toString();
		}else{
			return "";
		}

	}
}
