/*
 * Uses working keys fetched from the PIN pad for software DES work in transactions. GetWK asks the
 * device for an 8-byte key derived from the Time input, and the other routines use that key with
 * _3DES.des_crypt to build a PIN block, a chained MAC, an encrypted track 2 or a field-61 value,
 * returning binary results as hex text. LogonDivKey instead decrypts one key into a fixed slot and
 * then loads the working keys under that slot. Each call creates its own Ped and keeps no shared
 * state.
 */
package com.selderix.pos.pinpad.manage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad._3DES;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class FunsSYX{
	/**
	 * 用主密钥解密工作密钥，并把结果返回
	 * 
	 * @param keytype
	 *            密钥类型
	 *            1: TEK; 2: PIN_KEY; 3: MAC_KEY
	 * @param KeyIdx
	 *            密钥索引值
	 * @param Time
	 *            参与运算的输入数据
	 * @param Key
	 *            成功返回时，用来存储返回的值
	 * @return 0:成功，其它:失败
	 */
	public static int GetWK(int keytype, int KeyIdx, byte[] Time, byte[] Key) {
		Ped ped=new Ped();
		// The length argument 8 means Time is read as one 8-byte block; the device status is
		// returned unchanged.
		int ret = ped.Selderix_PciDes(keytype, KeyIdx, 8, Time, Key, 1);
		return ret;
	}

	/**
	 * 
	 * @param plantkey
	 *            加密因子（“0x30~0x39”区间内的数字），长度不超过14
	 * @param KeyIdx
	 *            密钥索引值
	 * @param Time
	 *            参与运算的输入数据
	 * @return 密码密文，失败返回null
	 */
	public static String GetPin(String plantkey, int KeyIdx, byte[] Time) {
		byte[] Key = new byte[8];
		int pklen = plantkey.length();
		// The block is a length prefix followed by the digits, packed to BCD and padded with 0xFF
		// to 8 bytes. With prefix "06", "123456" gives 06 12 34 56 FF FF FF FF. More than 14
		// digits overflow the block and arraycopy throws.
		String strpk = Funs.FormatWithZero(pklen + "", "00");
		byte[] ASCPK = (strpk + plantkey).getBytes();
		byte[] BCDPK = new byte[ASCPK.length / 2];

		Funs.AscToBcd(BCDPK, ASCPK, ASCPK.length);

		byte[] FF = new byte[8];
		Arrays.fill(FF, (byte) 0xff);
		System.arraycopy(BCDPK, 0, FF, 0, BCDPK.length);

		// The cipher bytes come back as 16 hex characters, or the result is null when GetWK fails.
		if (GetWK(2, KeyIdx, Time, Key) == 0) {
			byte[] Bout = _3DES.des_crypt(Key, FF);
			byte[] ABout = new byte[Bout.length * 2];
			Funs.BcdToAsc(ABout, Bout, ABout.length);
			return new String(ABout);
		} else
			return null;
	}

	/**
	 * @param KeyIdx
	 *            密钥索引值
	 * @param Time
	 *            参与运算的输入数据
	 * @param DataInLen
	 *            来源数据长度 
	 * @param DataIn
	 *            来源数据 
	 * @param MacOut
	 *            MAC结果（8字节）
	 * @return 0:成功，其它:失败
	 */
	public static int GetMAC(int KeyIdx, byte[] Time, short DataInLen,
			byte[] DataIn, byte[] MacOut) {
		byte[] Key = new byte[8];
		// Layout is the message, a 0x80 marker, then one block of 0x80 followed by zeros. The 18
		// spare bytes cover the marker, the padding and that block.
		byte[] inbuf = new byte[DataInLen + 18];
		byte[] E8 = new byte[8];
		E8[0] = (byte) 0x80;

		int ret = GetWK(3, KeyIdx, Time, Key);

		if (ret == 0) {
			System.arraycopy(DataIn, 0, inbuf, 0, DataInLen);
			inbuf[DataInLen] = (byte) 0x80;

			Log.printLogHex("inbuf", inbuf, inbuf.length);

			// l counts the blocks covering data plus marker. For DataInLen 10, s is 11 and l is 2,
			// so the extra block lands at offset 16 and l becomes 3, covering 24 of the 28 bytes.
			short s = (short) (DataInLen + 1);
			int l = 0;
			if (s % 8 != 0) {
				l = (s / 8) + 1;
			} else {
				l = s / 8;
			}
			System.arraycopy(E8, 0, inbuf, l * 8, 8);
			l++;

			byte[] buf = new byte[8];
			byte[] tmpbuf = new byte[8];
			Arrays.fill(buf, (byte) 0x00);
			Arrays.fill(tmpbuf, (byte) 0x00);
			// Each block is XORed with the previous cipher output (zeros for the first) and then
			// encrypted, so tmpbuf ends as the last cipher block.
			for (int i = 0; i < l; i++) {
				System.arraycopy(tmpbuf, 0, buf, 0, 8);
				for (int k = 0; k < 8; k++) {
					buf[k] ^= inbuf[i * 8 + k];
				}
				tmpbuf = _3DES.des_crypt(Key, buf);
			}
			byte[] AscMac = new byte[16];
			Funs.BcdToAsc(AscMac, tmpbuf, AscMac.length);

			// Only the first 8 hex characters, meaning 4 cipher bytes, reach MacOut. If GetWK
			// fails, MacOut is left untouched.
			System.arraycopy(AscMac, 0, MacOut, 0, 8);
			return 0;
		}
		return ret;
	}

	/**
	 * @param KeyIdx
	 *            密钥索引值
	 * @param Time
	 *            参与运算的输入数据
	 * @param track2
	 *            二磁道信息
	 * @return 加密后的二磁道信息，失败返回null
	 */
	@SuppressLint("NewApi") public static String GetTrack(int KeyIdx, byte[] Time, String track2)
			throws Exception {
		// track2 needs at least 32 characters or substring throws; characters from 32 on pass
		// through unchanged.
		String trace2One = track2.substring(0, 16);
		String trace2Two = track2.substring(16, 32);
		String trace2Three = track2.substring(32, track2.length());

		byte[] Key = new byte[8];
		int ret = GetWK(1, KeyIdx, Time, Key);
		if (ret == 0) {
			// The device key first encrypts the ASCII bytes of "00000000". That result is the key
			// for both 16-digit halves, each packed to 8 BCD bytes.
			byte[] byteKey = _3DES.des_crypt(Key, "00000000".getBytes());
			byte[] tack2A = _3DES.des_crypt(byteKey,
					Funs.str2Bcd(trace2One));			
			byte[] tack2B = _3DES.des_crypt(byteKey,
					Funs.str2Bcd(trace2Two));
			byte[] sAscBuf = new byte[tack2A.length * 2];
			Funs.BcdToAsc(sAscBuf, tack2A, sAscBuf.length);
			byte[] sAscBuf2 = new byte[tack2B.length * 2];
			Funs.BcdToAsc(sAscBuf2, tack2B, sAscBuf2.length);
			String result = new String(sAscBuf) + (new String(sAscBuf2)) + trace2Three;
			
			Log.printLog("result:" + result);

			return result;
		}
		return null;
	}

	/**
	 * 构造交易参数域61域,中间域
	 * 
	 * @param KeyIdx
	 *            密钥索引值
	 * @param Time
	 *            参与运算的输入数据
	 * @param Pan
	 *            主账号
	 * @param OutE
	 *            加密结果
	 * @return 加密结果的ASCII形式，出错返回null
	 */
	public static String GetEF61(int KeyIdx, byte[] Time, String Pan,
			byte[] OutE, int[] outlen) {
		byte[] Key = new byte[8];
		byte[] buf = new byte[8];
		String s = null;

		try {
			int len = Pan.length();
			// Example: a 16-digit PAN gives "0016", packed to 00 16. D1 is then 20 bytes (the PAN
			// plus 4 zero bytes), l is 22 and rounds up to 3 blocks, and D holds 00 16, the PAN
			// and 6 zeros.
			String strlen = "00" + Funs.FormatWithZero(len + "", "00");

			byte[] bPan = Pan.getBytes();
			byte[] bLen = strlen.getBytes();

			// ASC-->BCD
			byte[] balen = new byte[bLen.length / 2];
			Funs.AscToBcd(balen, bLen, bLen.length);

			byte[] D1 = new byte[bPan.length + bLen.length];
			System.arraycopy(bPan, 0, D1, 0, bPan.length);

			GetWK(1, KeyIdx, Time, Key);

			int l = D1.length + balen.length;

			if (l % 8 != 0)
				l = (l / 8) + 1;
			else
				l = l / 8;
			
			byte[] D = new byte[l * 8];

			System.arraycopy(balen, 0, D, 0, balen.length);
			System.arraycopy(D1, 0, D, balen.length, D1.length);

			Log.printLogHex("D:", D, D.length);

			// Each block is encrypted on its own with no chaining and stored at OutE[i*8], so OutE
			// must hold l*8 bytes.
			for (int i = 0; i < l; i++) {
				System.arraycopy(D, i * 8, buf, 0, 8);

				byte[] tmpbuf = _3DES.des_crypt(Key, buf);

				System.arraycopy(tmpbuf, 0, OutE, i * 8, 8);
			}
			// Only OutE's first 16 bytes become the 32 returned characters; any exception makes
			// the result null.
			byte[] ASC = new byte[32];
			Funs.BcdToAsc(ASC, OutE, 32);

			s = new String(ASC);
		} catch (Exception e) {

		}

		return s;
	}
	
	/**
	 * 用双片两密钥（主密钥）更新PINLMK、MACLMK、DESLMK工作密钥
	 */
	public static int LogonDivKey(byte[] datas, Context context) throws Exception{ 
		// datas is packed to half as many bytes. Bytes 0-15 are decrypted by the device under the
		// configured master key index and loaded into slot 0x0A. The PIN key (20-35, check value
		// 36-39), MAC key (40-55, 56-59), TEK (60-75, 76-79, from 80 bytes) and a key at index 5
		// (80-95, 96-99, from 100 bytes) are then written under that slot. With fewer than 60
		// bytes an arraycopy throws. The first nonzero status is returned.
		Ped Ped1 = new Ped();
		byte[] sTempBuff= new byte[33];
		byte[] sbcdKeybuff = new byte[16];
		byte[] sbcdMacbuff = new byte[5];

		if (datas.length <= 0) {
			return -1;
		}
		byte[] F62bcd = new byte[(datas.length/2)];
		Funs.AscToBcd(F62bcd,datas, datas.length);

		//用双片两密钥（主密钥）解密工作密钥,并写入键值区			
		byte mkIndex = (byte) Integer.parseInt(ParamsSettingConfig.getiMKIndex(context));
		int KeyId = 0x0A;													// 密钥索引
		byte[] Random = new byte[4];
		byte[] OutData= new byte[16];
		
		//密钥解密
		System.arraycopy(F62bcd, 0, sbcdKeybuff, 0, 16);
		System.arraycopy(F62bcd, 16, sbcdMacbuff, 0, 4);
		int Decode =Ped1.Selderix_PciDes(4, Integer.parseInt(ParamsSettingConfig.getiMKIndex(context)), 16, sbcdKeybuff, OutData, 0);
		if(Decode == 0) {
			//将解密后的密钥写入索引KeyId
			byte bSourceType = 0;
			byte btargetGrp = (byte) 0x00;
			byte cKeyType = (byte) 0x04;
			byte ucKeyIn = (byte) KeyId;
			byte bSourceIdx = (byte) 0x00;
			byte ucKeyLen = (byte) 0x10;
			byte[] Cipher = OutData;
			byte Algorithm = (byte) 0x00;
			byte transType = (byte) 0x00;
			byte[]  ckbuf = Random;
			int LmkWriteKey=Ped1.WriteKey(bSourceType, btargetGrp, cKeyType, ucKeyIn, bSourceIdx, ucKeyLen, Cipher, Algorithm, transType,  ckbuf);
			if(LmkWriteKey == 0){
				//写入PINLMK
				System.arraycopy(F62bcd, 20, sbcdKeybuff, 0, 16);
				System.arraycopy(F62bcd, 36, sbcdMacbuff, 0, 4);
				// Later keys go under slot 0x0A, the key just loaded, not under the settings
				// master key index.
				int ucKeyId = KeyId;
				int _PINKEY =Ped1.Selderix_PciWriteWorkKey(2, Integer.parseInt(ParamsSettingConfig.getiPinKIndex(context)), 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
				Log.printLogHex("TPK:", sbcdKeybuff, 16);
				Log.printLog("ped.Selderix_PciWriteWorKey()._PINKEY:" + _PINKEY );
				if(_PINKEY == 0){
					//写入MACLMK						
					Arrays.fill(sTempBuff, (byte)0);
					Arrays.fill(sbcdKeybuff, (byte)0);
					Arrays.fill(sbcdMacbuff, (byte)0);
					System.arraycopy(F62bcd, 40, sbcdKeybuff, 0, 16);
					System.arraycopy(F62bcd, 56, sbcdMacbuff, 0, 4);

					int _MACKEY = Ped1.Selderix_PciWriteWorkKey(3, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
					Log.printLogHex("MACK:", sbcdKeybuff, 16);
					Log.printLog("ped.Selderix_PciWriteWorKey()._MACKEY:" + _MACKEY );
					if(_MACKEY == 0){
						//写入DESLMK
						if (F62bcd.length >= 80){
							Arrays.fill(sTempBuff, (byte)0);
							Arrays.fill(sbcdKeybuff, (byte)0);
							Arrays.fill(sbcdMacbuff, (byte)0);
							System.arraycopy(F62bcd, 60, sbcdKeybuff, 0, 16);
							System.arraycopy(F62bcd, 76, sbcdMacbuff, 0, 4);
							int DESKEY = Ped1.Selderix_PciWriteWorkKey(1, Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context)), 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
							Log.printLogHex("TEK:", sbcdKeybuff, 16);
							Log.printLog("ped.Selderix_PciWriteWorKey():" + DESKEY );
							if(DESKEY == 0) {
								//写入SECLMK
								if (F62bcd.length < 100) return 0;
								int SekIndex = 5;
								System.arraycopy(F62bcd, 80, sbcdKeybuff, 0, 16);
								System.arraycopy(F62bcd, 96, sbcdMacbuff, 0, 4);
								int SEKKEY = Ped1.Selderix_PciWriteWorkKey(1, SekIndex, 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
								Log.printLogHex("SEK:", sbcdKeybuff, 16);
								Log.printLog("ped.Selderix_PciWriteWorKey():" + SEKKEY );
								if(SEKKEY != 0) return SEKKEY;
							}else return DESKEY;
						}
						return 0;
					}
					return _MACKEY;
				}
				return _PINKEY;
			}
			return LmkWriteKey;
		}
		return Decode;
	}
}
