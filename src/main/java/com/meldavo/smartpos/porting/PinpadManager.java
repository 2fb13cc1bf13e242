/*
 * Wraps the device's MaxqManager key store to load master and work keys, start PIN entry, and run
 * MAC, encryption and decryption over byte data, returning results as JSON objects with "result"
 * and "retBuf" keys. One shared instance comes from getInstance. init opens the MaxqManager and
 * stores the Handler and Context; the key and crypto methods all call that MaxqManager, so init
 * must run first, and fini closes it. updWorkKey maps a key type to fixed key slots and saves the
 * key as hex through PrefTool; the software paths in encrypt and decrypt read that saved value
 * back and decrypt it under the master key before use. PIN entry is asynchronous: startInputPwd
 * hands an inner listener to the device, and the listener turns each input event into a Handler
 * message.
 */
package com.meldavo.smartpos.porting;

import android.content.Context;
import android.device.DeviceManager;
import android.device.MaxqManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.PrefTool;
import com.selderix.pos.pinpad._3DES;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PinpadManager {
	private static final String TAG = "PinpadManager";
	/**
	 * Key usage codes passed as the first argument of the MaxqManager key calls; _MASTKEY also
	 * selects the master key when the software paths decrypt a stored work key.
	 */
	public static final byte _ENCRPTKEY = 1;
	public static final byte _PINKEY = 2;
	public static final byte _MACKEY = 3;
	public static final byte _MASTKEY = 4;
	/**
	 * Scratch slot where updWorkKey loads a candidate work key to check it before writing the real
	 * slot.
	 */
	private static final byte PED_TESTKEY_ID = 0x13;

	/**
	 * Read by mPedInputListener on each event; once fini clears it, PIN events are no longer
	 * delivered.
	 */
	protected Handler mHandler = null;
	protected Context mContext = null;

	/**
	 * Stays null until init runs, so the key and crypto methods depend on init having been called.
	 */
	private MaxqManager mMaxqManager = null;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PinpadManager singleton = null;

	private PinpadManager() {
	}

	/**
	 * Returns true only when MaxqManager.open() returns 0. The Handler and Context are stored
	 * before opening, so they are kept even when the open fails.
	 */
	public boolean init(Handler Handler, Context Context) {

		boolean retval = true;

		this.mHandler = Handler;
		this.mContext = Context;

		// A fresh MaxqManager is built on every call, replacing any earlier one without closing
		// it.
		mMaxqManager = new MaxqManager();

		int result = mMaxqManager.open();
		if (result != 0) {
			retval = false;
		}
		return retval;
	}

	/**
	 * Returns the fixed value -999 and touches no device; clrScreen below does the same.
	 */
	public int showTxt(int lineNum, byte[] txt) {
		return -999;
	}

	public int clrScreen() {
		return -999;
	}

	/**
	 * Builds a new DeviceManager per call and returns its device id unchanged.
	 */
	public String getSN() {
		DeviceManager mManager = new DeviceManager();
		String sn = mManager.getDeviceId();
		return sn;
	}

	/**
	 * Writes a master key into slot mkIndex and returns true only when downloadKey returns 0; the
	 * failing code is only logged.
	 */
	public boolean updMasterKey(int mkIndex, byte[] key) {
		boolean retval = false;
		int ret = -1;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		// Clears the slot first; the delete result is ignored, so an empty slot does not stop the
		// download.
		mMaxqManager.deleteKey(_MASTKEY, mkIndex, response, reslen);
		ret = mMaxqManager.downloadKey(_MASTKEY, mkIndex, 0, key,
				key.length, response, reslen);
		if (0 != ret) {
			Log.d(TAG, "updMasterKey mkIndex=" + mkIndex + " =ret=" + ret);
		} else
			retval = true;
		return retval;
	}

	/**
	 * Loads an encrypted work key under master key mkIndex after proving it against keyCV, then
	 * stores it in the slot for its type and saves a hex copy through PrefTool. Returns false on
	 * an out-of-range index, a failed test load or encrypt, a null keyCV or a check value
	 * mismatch.
	 */
	public boolean updWorkKey(int mkIndex, int workKeyType, byte[] key, byte[] keyCV) {
		int ret = -1;
		int KeyUsage = 0;
		int workKeyIndex = 0;
		int macKeyHIndex = 0;
		int macKeyLIndex = 0;
		byte[] reslen = new byte[1];
		byte[] response = new byte[16];
		String workKeyName = "";
		// Master key slots 1 to 10 are the only ones accepted; encrypt and decrypt use the same
		// range.
		if (mkIndex < 1 || mkIndex > 10) {
			Log.d(TAG, "updWorkKey mkIndex=" + mkIndex + " =ret=" + ret);
			return false;
		}
		// Type 1 maps to MAC slot 11 (halves in 14 and 15), type 3 to PIN slot 12, type 2 to data
		// slot 13. Any other type leaves usage 0, slot 0 and an empty name, so nothing is saved to
		// PrefTool.
		if (workKeyType == 1) {
			KeyUsage = _MACKEY;
			workKeyIndex = 11;
			macKeyHIndex = 14;
			macKeyLIndex = 15;
			workKeyName = "MACKEY_" + workKeyIndex;
		} else if (workKeyType == 3) {
			KeyUsage = _PINKEY;
			workKeyIndex = 12;
			workKeyName = "PINKEY_" + workKeyIndex;
		} else if (workKeyType == 2) {
			KeyUsage = _ENCRPTKEY;
			workKeyIndex = 13;
			workKeyName = "ENCRPTKEY_" + workKeyIndex;
		}
		// Eight zero bytes, passed as the start value to the encryptData call below.
		byte[] dStartValue = new byte[8];


		// The candidate goes into the scratch slot first, so the slot in use is untouched if the
		// check fails.
		mMaxqManager.deleteKey(KeyUsage, PED_TESTKEY_ID, response, reslen);
		ret = mMaxqManager.loadKey(KeyUsage, PED_TESTKEY_ID, mkIndex, key,
				key.length, response, reslen);
		if (ret != 0) {
			return false;
		}
		// Check value: eight zero bytes are encrypted under the candidate key, and the first
		// keyCV.length bytes of the result must equal keyCV. For example, a 4-byte keyCV is
		// compared with the first 4 output bytes; encrptData holds 33 bytes, so keyCV may be up to
		// 33 bytes long.
		byte[] data2enc = new byte[8];
		byte[] encrptData = new byte[33];

		Arrays.fill(data2enc, (byte) 0x00);
		Arrays.fill(encrptData, (byte) 0x00);
		ret = mMaxqManager.encryptData(KeyUsage, 
				PED_TESTKEY_ID, 1, dStartValue, 8, 0, data2enc, 8, encrptData,
				reslen);
		if (ret != 0) {
			return false;
		}
		if (keyCV == null) {
			return false;
		}
		ret = comparabytes(keyCV, encrptData, keyCV.length);
		if (ret != 0) {
			return false;
		}

		// The real slot is deleted only after the check passes.
		mMaxqManager.deleteKey(KeyUsage, workKeyIndex, response, reslen);
		Log.d(TAG, "=updWorkKey=====================KeyUsage=" + KeyUsage
				+ "   ==keyNo==" + workKeyIndex);
		// A 16-byte MAC key is also split into two 8-byte halves in slots 14 and 15, which the
		// mode 3 MAC in encrypt and decrypt uses. The results of these deletes and loads are not
		// checked.
		if (workKeyType == 1 && key.length == 16) {
			byte[] macKeyH = new byte[8];
			byte[] macKeyL = new byte[8];
			System.arraycopy(key, 0, macKeyH, 0, 8);
			System.arraycopy(key, 8, macKeyL, 0, 8);
			mMaxqManager.deleteKey(KeyUsage, macKeyHIndex, response, reslen);
			mMaxqManager.deleteKey(KeyUsage, macKeyLIndex, response, reslen);
			mMaxqManager.loadKey(KeyUsage, macKeyHIndex, mkIndex, macKeyH,
					macKeyH.length, response, reslen);
			mMaxqManager.loadKey(KeyUsage, macKeyLIndex, mkIndex, macKeyL,
					macKeyL.length, response, reslen);
		}

		// The method's return value depends only on this final load.
		ret = mMaxqManager.loadKey(KeyUsage, workKeyIndex, mkIndex, key,
				key.length, response, reslen);
		// The saved hex is the key as passed in; encrypt and decrypt later decrypt it under master
		// key mkIndex before use.
		if (!workKeyName.equals("")) {
			PrefTool.saveWorkKey(mContext, workKeyName, bytes2HexString(key));
		}

		boolean retval = false;
		if (0 != ret) {
			Log.d(TAG, "updWorkKey mkIndex=" + mkIndex + " =ret=" + ret);
		} else
			retval = true;
		return retval;
	}

	/**
	 * Starts PIN entry on the device and returns true when getPinBlockEx returns 0. The PIN block
	 * itself arrives later through mPedInputListener as Handler messages, not through this return
	 * value.
	 */
	public boolean startInputPwd(String accountNo, int mkIndex, int algMode,
			long timeout, String cardPasswdLens, String encrptData) {
		boolean retval = false;
		// A null account number or a non-positive timeout returns false before the device is
		// called.
		if ((accountNo == null) || (timeout <= 0)) {

			return retval;
		}
		Log.d("startInputPwd", "keyIndex:" + mkIndex);
		// The account bytes come from the platform default charset, and the length passed is the
		// character count.
		int ret = mMaxqManager.getPinBlockEx(2, mkIndex,
				accountNo.getBytes(), accountNo.length(), encrptData, timeout,
				cardPasswdLens, mPedInputListener);
		if (0 != ret) {
			retval = false;
			Log.d(TAG, "updWorkKey mkIndex=" + mkIndex + " =ret=" + ret);
		} else {
			retval = true;
		}
		return retval;
	}

	/**
	 * Dispatches on order (1 MAC, 2 or 3 data) and mode. It returns a JSON object whose "result"
	 * is 1 or 0 and whose "retBuf" is uppercase hex, or an empty object when no branch matches.
	 * type is not read.
	 */
	public JSONObject encrypt(byte[] srcData, int mkIndex, int order, int mode,
			int type) {
		JSONObject retJson = new JSONObject();
		int ret = -1;
		int KeyUsage = 0;
		int workKeyIndex = 0;
		int macKeyHIndex = 0;
		int macKeyLIndex = 0;
		String workKeyName = "";
		byte[] dStartValue = new byte[8];
		byte[] reslen = new byte[1];
		// Outside 1 to 10, KeyUsage and every slot index stay 0 and workKeyName stays empty, yet
		// the branches below still run with those values.
		if (mkIndex >= 1 && mkIndex <= 10) {
			if (order == 1) {
				KeyUsage = _MACKEY;
				workKeyIndex = 11;
				macKeyHIndex = 14;
				macKeyLIndex = 15;
				workKeyName = "MACKEY_" + workKeyIndex;
			} else if (order == 3) {
				KeyUsage = _PINKEY;
				workKeyIndex = 12;
				workKeyName = "PINKEY_" + workKeyIndex;
			} else if (order == 2) {
				KeyUsage = _ENCRPTKEY;
				workKeyIndex = 13;
				workKeyName = "ENCRPTKEY_" + workKeyIndex;
			}
		}
		try {
			if (order == 1) {
				// Chained MAC: each 8-byte block is XORed into the previous cipher output (zeros
				// at the start) and encrypted in MAC slot 11; the last output is the MAC.
				if (mode == 1) {
					int DataInLen = srcData.length;
					byte[] MacOut = new byte[8];
					byte[] buf = new byte[8];
					byte[] tmpbuf = new byte[8];
					int iRet = 0;
					// The extra 8 bytes give the final partial block zero padding. For example, 13
					// bytes gives l = 2, and bytes 13 to 15 of the second block are 0.
					byte[] inbuf = new byte[DataInLen + 8];
					System.arraycopy(srcData, 0, inbuf, 0, DataInLen);
					int l = 0;

					if (DataInLen % 8 != 0)
						l = DataInLen / 8 + 1;
					else
						l = DataInLen / 8;


					Arrays.fill(buf, (byte) 0x00);
					Arrays.fill(tmpbuf, (byte) 0x00);
					for (int i = 0; i < l; i++) {
						System.arraycopy(tmpbuf, 0, buf, 0, 8);
						for (int k = 0; k < 8; k++) {
							buf[k] ^= inbuf[i * 8 + k];
						}
						iRet = mMaxqManager.encryptData(KeyUsage,
								workKeyIndex, 1, dStartValue, 8, 0, buf, 8,
								tmpbuf, reslen);
					}
					if (iRet != 0) {
						retJson.put("result", "0");
						retJson.put("retBuf", "");
						return retJson;
					}
					System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
					retJson.put("result", "1");
					String strmac = bytes2HexString(MacOut);
					retJson.put("retBuf", strmac);
					return retJson;
				} else if (mode == 2) {
					int DataInLen = srcData.length;
					byte[] MacOut = new byte[8];
					byte[] buf = new byte[17];
					byte[] tmpbuf = new byte[17];
					byte[] inbuf = new byte[DataInLen + 8];
					byte[] Macbuf = new byte[9];

					System.arraycopy(srcData, 0, inbuf, 0, DataInLen);
					int l = 0;
					if (DataInLen % 8 != 0)
						l = DataInLen / 8 + 1;
					else
						l = DataInLen / 8;


					Arrays.fill(buf, (byte) 0x00);
					// buf is replaced with a new zeroed 8-byte array so the XOR starts from zeros.
					buf = new byte[8];
					for (int i = 0; i < l; i++) {
						for (int k = 0; k < 8; k++) {
							buf[k] ^= inbuf[i * 8 + k];
						}
					}

					Funs.BcdToAsc(tmpbuf, buf, 16);
					tmpbuf[16] = 0;
					System.arraycopy(tmpbuf, 0, buf, 0, 8);
					if (mMaxqManager.encryptData(KeyUsage,
							workKeyIndex, 1, dStartValue, 8, 0, buf, 8, Macbuf,
							reslen) != 0) {
						retJson.put("result", "0");
						retJson.put("retBuf", "");
						return retJson;
					}

					// Step two: the first cipher output XORed with the second half of the expanded
					// data.
					Arrays.fill(buf, (byte) 0x00);
					System.arraycopy(Macbuf, 0, buf, 0, 8);
					for (int k = 0; k < 8; k++) {
						buf[k] ^= tmpbuf[k + 8];
					}

					Arrays.fill(Macbuf, (byte) 0x00);
					int iRet = mMaxqManager.encryptData(KeyUsage,
							workKeyIndex, 1, dStartValue, 8, 0, buf, 8, Macbuf,
							reslen);

					Arrays.fill(buf, (byte) 0x00);
					System.arraycopy(Macbuf, 0, buf, 0, 8);
					Arrays.fill(tmpbuf, (byte) 0x00);
					// The MAC is the first 8 bytes of the expanded second cipher output, hex
					// encoded below.
					Funs.BcdToAsc(tmpbuf, buf, 16);
					System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
					if (iRet != 0) {
						retJson.put("result", "0");
						retJson.put("retBuf", "");
						return retJson;
					}
					retJson.put("result", "1");
					String strmac = bytes2HexString(MacOut);
					retJson.put("retBuf", strmac);
					return retJson;
				} else if (mode == 3) {
					byte[] temps = new byte[8];
					byte[] output = new byte[8];
					byte[] input = new byte[8];
					byte[] Macbuf = new byte[8];
					int maclen = srcData.length;
					int mod = maclen % 8;
					byte[] macvalues = null;
					// mod is reused as the block count, rounded up. For example, 20 bytes gives 3
					// blocks with 4 zero bytes of padding.
					if (mod != 0) {
						mod = (maclen / 8) + 1;
					} else {
						mod = maclen / 8;
					}
					macvalues = new byte[mod * 8];
					System.arraycopy(srcData, 0, macvalues, 0, maclen);
					Arrays.fill(input, (byte) 0x00);
					for (int i = 0; i < mod; i++) {
						Arrays.fill(output, (byte) 0x00);
						Arrays.fill(temps, (byte) 0x00);
						System.arraycopy(macvalues, 8 * i, temps, 0, 8);
						for (int j = 0; j < 8; j++) {
							input[j] ^= temps[j];
						}
						// Failures in this branch put only "result" = "0" and no "retBuf".
						if (mMaxqManager.encryptData(KeyUsage,
								macKeyHIndex, 1, dStartValue, 8, 0, input, 8,
								Macbuf, reslen) != 0) {
							retJson.put("result", "0");
							return retJson;
						}
						System.arraycopy(Macbuf, 0, input, 0, 8);
					}
					if (mMaxqManager.decryptData(KeyUsage,
							macKeyLIndex, 1, dStartValue, 8, 0, input, 8,
							output, reslen) != 0) {
						retJson.put("result", "0");
						return retJson;
					}
					if (mMaxqManager.encryptData(KeyUsage,
							macKeyHIndex, 1, dStartValue, 8, 0, output, 8,
							Macbuf, reslen) != 0) {
						retJson.put("result", "0");
						return retJson;
					}
					retJson.put("result", "1");
					String strmac = bytes2HexString(Macbuf);

					// Macbuf holds 8 bytes, so the hex string is already 16 characters and this
					// cut keeps all of it.
					strmac = strmac.substring(0, 16);
					retJson.put("retBuf", strmac);
					return retJson;
				}
			} else if (order == 2 || order == 3) {
				// Packs ASCII digits into BCD behind a length prefix and encrypts the whole buffer
				// block by block in slot 12 or 13.
				if (mode == 3) {
					byte[] input = new byte[8];
					byte[] output = new byte[8];
					byte[] inputPlus1 = new byte[256];
					byte[] outputPlus1 = new byte[256];
					int inputLens = srcData.length;
					// Rewrites '=' to 'D' inside the caller's array, so srcData is changed in
					// place.
					Replace_D(srcData);
					AscToBcd(inputPlus1, srcData, inputLens);
					int preLens = 0;
					// The prefix is the decimal length read as BCD. 37 characters gives one prefix
					// byte 0x37 plus 19 BCD bytes (20 in total, 3 blocks). 60 gives "0060", so
					// 0x00 0x60 plus 30 bytes (32, 4 blocks). 120 gives "0120", so 0x01 0x20.
					if (inputLens > 48) {
						preLens = 2;
					} else {
						preLens = 1;
					}
					int encryptData_Lens = 0;
					if (preLens == 2) {
						String hlenString = "";
						if (inputLens > 99)
							hlenString = "0" + inputLens;
						else
							hlenString = "00" + inputLens;
						byte[] lenPlus1 = StrToHexByte(hlenString);
						outputPlus1[0] = lenPlus1[0];
						outputPlus1[1] = lenPlus1[1];
						if (inputLens % 2 != 0) {
							System.arraycopy(inputPlus1, 0, outputPlus1, 2,
									(inputLens + 1) / 2);
							encryptData_Lens = (inputLens + 1) / 2 + 2;
						} else {
							System.arraycopy(inputPlus1, 0, outputPlus1, 2,
									(inputLens) / 2);
							encryptData_Lens = (inputLens) / 2 + 2;
						}
					} else {
						byte[] lenPlus1 = StrToHexByte("" + inputLens);
						outputPlus1[0] = lenPlus1[0];
						if (inputLens % 2 != 0) {
							System.arraycopy(inputPlus1, 0, outputPlus1, 1,
									(inputLens + 1) / 2);
							encryptData_Lens = (inputLens + 1) / 2 + 1;
						} else {
							System.arraycopy(inputPlus1, 0, outputPlus1, 1,
									(inputLens) / 2);
							encryptData_Lens = (inputLens) / 2 + 1;
						}
					}
					// Rounds the packed length up to whole 8-byte blocks; outputPlus1 is
					// zero-filled, so the padding is zeros.
					int mod = 0;
					if (encryptData_Lens % 8 != 0) {
						mod = encryptData_Lens / 8 + 1;
					} else {
						mod = encryptData_Lens / 8;
					}
					byte[] outbuf = new byte[mod * 8];
					byte[] out2buf = new byte[mod * 8];
					// Each block is encrypted on its own with the same key, and only the last
					// call's code is kept in ret.
					for (int i = 0; i < mod; i++) {
						System.arraycopy(outputPlus1, i * 8, input, 0, 8);
						ret = mMaxqManager.encryptData(KeyUsage,
								workKeyIndex, 1, dStartValue, 8, 0, input, 8,
								output, reslen);
						System.arraycopy(output, 0, out2buf, i * 8, 8);
					}

					Log.d(TAG, "=encrypt=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					// This branch puts "result" as an int, while the MAC branches put the string
					// "1" or "0".
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[mod * 8];
						System.arraycopy(out2buf, 0, response, 0, mod * 8);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}

				} else if (mode == 2) {
					if (srcData.length <= 8) {
						byte[] decData = null;
						byte[] decbuf = null;
						String workKeyValue = PrefTool.getWorkKey(mContext,
								workKeyName, "");
						// A missing saved key (empty string) or a failed key decrypt leaves
						// decData null and gives result "0".
						if ((!workKeyValue.equals(""))) {
							byte[] workKey = StrToHexByte(workKeyValue);
							decbuf = new byte[workKey.length];
							if (mMaxqManager.decryptData(_MASTKEY, 
									mkIndex, 1, dStartValue, 8, 0, workKey,
									workKey.length, decbuf, reslen) == 0) {
								decData = _3DES.ThreeDes_crypt16(
										srcData, decbuf);
							}
						}
						if (decData != null) {
							retJson.put("result", "1");
							byte[] result = new byte[decData.length];
							System.arraycopy(decData, 0, result, 0,
									decData.length);
							String strmac = bytes2HexString(result);

							retJson.put("retBuf", strmac);
						} else {
							retJson.put("result", "0");
							retJson.put("retBuf", "");
						}
					} else {
						String workKeyValue = PrefTool.getWorkKey(mContext,
								workKeyName, "");
						byte[] decData = null;

						if ((!workKeyValue.equals(""))) {
							byte[] workKey = StrToHexByte(workKeyValue);
							byte[] decbuf = new byte[workKey.length];
							if (mMaxqManager.decryptData(_MASTKEY, 
									mkIndex, 1, dStartValue, 8, 0, workKey,
									workKey.length, decbuf, reslen) == 0) {
								decData = _3DES.ThreeDes_crypt16(
										srcData, decbuf);
							}
						}
						if (decData != null) {
							String strmac = "";
							retJson.put("result", "1");
							byte[] result = new byte[decData.length];
							System.arraycopy(decData, 0, result, 0,
									decData.length);
							strmac = bytes2HexString(result);
							retJson.put("retBuf", strmac);
						} else {
							retJson.put("result", "0");
							retJson.put("retBuf", "");
						}
					}
				} else {
					// Any other mode: each zero-padded block is encrypted alone in the type's
					// slot, and the hex output is cut back to srcData.length bytes.
					int cipherMode = 1;
					byte[] inbuf = new byte[8];
					byte[] tempbuf = new byte[8];
					int datLen = srcData.length;
					int mod = datLen % 8;
					int datablock = 0;
					if (mod != 0)
						datablock = datLen / 8 + 1;
					else
						datablock = datLen / 8;
					byte[] datain = new byte[datablock * 8];
					byte[] outbuf = new byte[datablock * 8];
					System.arraycopy(srcData, 0, datain, 0, datLen);

					for (int i = 0; i < datablock; i++) {
						System.arraycopy(datain, i * 8, inbuf, 0, 8);
						ret = mMaxqManager.encryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								inbuf, 8, tempbuf, reslen);
						System.arraycopy(tempbuf, 0, outbuf, i * 8, 8);
					}
					Log.d(TAG, "=encrypt=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[srcData.length];
						System.arraycopy(outbuf, 0, response, 0, srcData.length);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error skips the rest of the branch, and whatever was put so far is returned.
			e.printStackTrace();
		}
		return retJson;
	}

	/**
	 * Mirrors encrypt. A null srcData gives result "0", and order 1 mode 1 computes the chained
	 * MAC for input over 8 bytes. Data orders decrypt block by block in the device. type is not
	 * read.
	 */
	public JSONObject decrypt(byte[] srcData, int mkIndex, int order, int mode,
			int type) {
		JSONObject retJson = new JSONObject();

		int ret = -1;
		int KeyUsage = 0;
		int workKeyIndex = 0;
		int macKeyHIndex = 0;
		int macKeyLIndex = 0;
		String workKeyName = "";
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		if (mkIndex >= 1 && mkIndex <= 10) {
			if (order == 1) {
				KeyUsage = _MACKEY;
				workKeyIndex = 11;
				macKeyHIndex = 14;
				macKeyLIndex = 15;
				workKeyName = "MACKEY_" + workKeyIndex;
			} else if (order == 3) {
				KeyUsage = _PINKEY;
				workKeyIndex = 12;
				workKeyName = "PINKEY_" + workKeyIndex;
			} else if (order == 2) {
				KeyUsage = _ENCRPTKEY;
				workKeyIndex = 13;
				workKeyName = "ENCRPTKEY_" + workKeyIndex;
			}
		}
		try {
			if (srcData == null) {
				retJson.put("result", "0");
				retJson.put("retBuf", "");
			} else if (order == 1) {
				if (mode == 1) {
					// Same chained MAC as encrypt mode 1; a failing block stops the loop and
					// leaves result "0".
					if (srcData.length > 8) {
						int DataInLen = srcData.length;
						int iRet = 0;
						byte[] inbuf = new byte[DataInLen + 8];
						byte[] Macbuf = new byte[8];
						System.arraycopy(srcData, 0, inbuf, 0, DataInLen);
						int l = 0;
						if (DataInLen % 8 != 0)
							l = DataInLen / 8 + 1;
						else
							l = DataInLen / 8;

						byte[] buf = new byte[8];
						byte[] tmpbuf = new byte[8];
						Arrays.fill(buf, (byte) 0x00);
						Arrays.fill(tmpbuf, (byte) 0x00);
						for (int i = 0; i < l; i++) {
							System.arraycopy(tmpbuf, 0, buf, 0, 8);
							for (int k = 0; k < 8; k++) {
								buf[k] ^= inbuf[i * 8 + k];
							}
							iRet = mMaxqManager.encryptData(KeyUsage,
									workKeyIndex, 1, dStartValue, 8, 0, buf, 8,
									tmpbuf, reslen);
							if (iRet != 0) {
								retJson.put("result", "0");
								retJson.put("retBuf", "");
								break;
							}
						}
						if (iRet == 0) {
							System.arraycopy(tmpbuf, 0, Macbuf, 0, 8);
							String string = bytes2HexString(Macbuf);
							retJson.put("result", "1");
							retJson.put("retBuf", string);
						}
						return retJson;
					} else {
						// Input of 8 bytes or fewer is passed to decryptData in one call at its
						// own length, without padding.
						int cipherMode = 1;
						byte[] input1 = new byte[srcData.length];
						System.arraycopy(srcData, 0, input1, 0, input1.length);
						byte[] output = new byte[input1.length];
						ret = mMaxqManager.decryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								input1, input1.length, output, reslen);

						Log.d(TAG,
								"=decryptData=====================KeyUsage="
										+ KeyUsage + "   ==keyNo==" + workKeyIndex
										+ "   ==ret==" + ret);
						if (ret == 0) {
							retJson.put("result", 1);
							String string = bytes2HexString(output);
							retJson.put("retBuf", string);
						} else {
							retJson.put("result", 0);
							retJson.put("retBuf", "");
							return retJson;
						}
					}
				} else if (mode == 2) {
					// Software path: the saved work key is decrypted under master key mkIndex,
					// then data is decrypted with _3DES.des_Decrypt. The output is cut to
					// srcData.length.
					if (srcData.length <= 8) {
						byte[] decData = null;
						byte[] decbuf = null;
						String workKeyValue = PrefTool.getWorkKey(mContext,
								workKeyName, "");
						if ((!workKeyValue.equals(""))) {
							byte[] workKey = StrToHexByte(workKeyValue);
							decbuf = new byte[workKey.length];
							if (mMaxqManager.decryptData(_MASTKEY, 
									mkIndex, 1, dStartValue, 8, 0, workKey,
									workKey.length, decbuf, reslen) == 0) {
								decData = _3DES
										.des_Decrypt(decbuf, srcData);
							}
						}
						if (decData != null) {
							retJson.put("result", "1");
							byte[] result = new byte[srcData.length];
							System.arraycopy(decData, 0, result, 0,
									srcData.length);
							String strmac = bytes2HexString(result);

							retJson.put("retBuf", strmac);
						} else {
							retJson.put("result", "0");
							retJson.put("retBuf", "");
						}
					} else {

						// Longer input is zero-padded to whole blocks and each block goes through
						// des_Decrypt separately.
						String workKeyValue = PrefTool.getWorkKey(mContext,
								workKeyName, "");
						byte[] decData = null;

						boolean desStaus = false;
						int datLen = srcData.length;
						int mod = datLen % 8;
						int datablock = 0;
						if (mod != 0)
							datablock = datLen / 8 + 1;
						else
							datablock = datLen / 8;
						byte[] outbuf = new byte[datablock * 8];
						if ((!workKeyValue.equals(""))) {
							byte[] workKey = StrToHexByte(workKeyValue);
							byte[] decbuf = new byte[workKey.length];
							if (mMaxqManager.decryptData(_MASTKEY, 
									mkIndex, 1, dStartValue, 8, 0, workKey,
									workKey.length, decbuf, reslen) == 0) {
								byte[] datain = new byte[datablock * 8];
								byte[] inbuf = new byte[8];
								System.arraycopy(srcData, 0, datain, 0, datLen);
								for (int i = 0; i < datablock; i++) {
									System.arraycopy(datain, i * 8, inbuf, 0, 8);
									decData = _3DES.des_Decrypt(
											decbuf, inbuf);
									// desStaus ends up reflecting only the last block, since each
									// pass overwrites it.
									if (decData != null) {
										System.arraycopy(decData, 0, outbuf,
												i * 8, 8);
										desStaus = true;
									} else {
										desStaus = false;
									}
								}
							}
						}
						if (desStaus) {
							retJson.put("result", "1");
							byte[] result = new byte[srcData.length];
							System.arraycopy(outbuf, 0, result, 0,
									srcData.length);
							String strmac = bytes2HexString(result);

							retJson.put("retBuf", strmac);
						} else {
							retJson.put("result", "0");
							retJson.put("retBuf", "");
						}
					}
				} else if (mode == 3) {
					byte[] SMac = new byte[8];
					byte[] temps = new byte[8];
					byte[] output = new byte[8];
					byte[] input = new byte[8];
					byte[] Macbuf = new byte[8];
					int DataInLen = srcData.length;
					System.arraycopy(srcData, srcData.length - 8, SMac, 0, 8);
					int mod = 0;
					byte[] macvalues = null;
					// For example, 28 bytes leaves 20 bytes of data, so 3 blocks with 4 zero bytes
					// of padding.
					if ((DataInLen - 8) % 8 != 0) {
						mod = (DataInLen - 8) / 8 + 1;
					} else {
						mod = (DataInLen - 8) / 8;
					}
					macvalues = new byte[mod * 8];
					System.arraycopy(srcData, 0, macvalues, 0, DataInLen - 8);
					Arrays.fill(input, (byte) 0x00);
					for (int i = 0; i < mod; i++) {
						Arrays.fill(output, (byte) 0x00);
						Arrays.fill(temps, (byte) 0x00);
						System.arraycopy(macvalues, 8 * i, temps, 0, 8);
						for (int j = 0; j < 8; j++) {
							input[j] ^= temps[j];
						}
						if (mMaxqManager.encryptData(KeyUsage,
								macKeyHIndex, 1, dStartValue, input.length, 0,
								input, input.length, Macbuf, reslen) != 0) {
							retJson.put("result", "0");
							retJson.put("retBuf", "");
							return retJson;
						}
						System.arraycopy(Macbuf, 0, input, 0, 8);
					}
					int ret2 = -1;
					ret2 = mMaxqManager.decryptData(KeyUsage, 
							macKeyLIndex, 1, dStartValue, 8, 0, input, 8,
							output, reslen);
					if (ret2 != 0) {
						retJson.put("result", "0");
						retJson.put("retBuf", "");
						return retJson;
					}
					ret2 = mMaxqManager.encryptData(KeyUsage,
							macKeyHIndex, 1, dStartValue, 8, 0, output, 8,
							Macbuf, reslen);
					if (ret2 != 0) {
						retJson.put("result", "0");
						retJson.put("retBuf", "");
						return retJson;
					}

					// Returns the computed MAC as hex.
					String string = bytes2HexString(Macbuf);

					retJson.put("result", "1");
					retJson.put("retBuf", string);
					return retJson;
				}
			} else if (order == 2) {
				// Order 2 decrypts block by block in slot 13. Mode 1 cuts the output to
				// srcData.length; mode 2 returns every padded block, so 13 input bytes give 16
				// output bytes. Other modes leave the object empty.
				int cipherMode = 1;
				if (mode == 1) {
					byte[] inbuf = new byte[8];
					byte[] tempbuf = new byte[8];
					int datLen = srcData.length;
					int mod = datLen % 8;
					int datablock = 0;
					if (mod != 0)
						datablock = datLen / 8 + 1;
					else
						datablock = datLen / 8;
					byte[] datain = new byte[datablock * 8];
					byte[] outbuf = new byte[datablock * 8];
					System.arraycopy(srcData, 0, datain, 0, datLen);

					for (int i = 0; i < datablock; i++) {
						System.arraycopy(datain, i * 8, inbuf, 0, 8);
						ret = mMaxqManager.decryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								inbuf, 8, tempbuf, reslen);
						System.arraycopy(tempbuf, 0, outbuf, i * 8, 8);
					}
					Log.d(TAG, "=decryptData=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[srcData.length];
						System.arraycopy(outbuf, 0, response, 0, srcData.length);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}
				} else if (mode == 2) {
					byte[] inbuf = new byte[8];
					byte[] tempbuf = new byte[8];
					int datLen = srcData.length;
					int mod = datLen % 8;
					int datablock = 0;
					if (mod != 0)
						datablock = datLen / 8 + 1;
					else
						datablock = datLen / 8;
					byte[] datain = new byte[datablock * 8];
					byte[] outbuf = new byte[datablock * 8];
					System.arraycopy(srcData, 0, datain, 0, datLen);

					for (int i = 0; i < datablock; i++) {
						System.arraycopy(datain, i * 8, inbuf, 0, 8);
						ret = mMaxqManager.decryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								inbuf, 8, tempbuf, reslen);
						System.arraycopy(tempbuf, 0, outbuf, i * 8, 8);
					}
					Log.d(TAG, "=decryptData=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[datablock * 8];
						System.arraycopy(outbuf, 0, response, 0, datablock * 8);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}
				}

			} else if (order == 3) {
				// Same as order 2 but in PIN slot 12, with the same cut and padding rules for
				// modes 1 and 2.
				int cipherMode = 1;
				if (mode == 1) {
					byte[] inbuf = new byte[8];
					byte[] tempbuf = new byte[8];
					int datLen = srcData.length;
					int mod = datLen % 8;
					int datablock = 0;
					if (mod != 0)
						datablock = datLen / 8 + 1;
					else
						datablock = datLen / 8;
					byte[] datain = new byte[datablock * 8];
					byte[] outbuf = new byte[datablock * 8];
					System.arraycopy(srcData, 0, datain, 0, datLen);

					for (int i = 0; i < datablock; i++) {
						System.arraycopy(datain, i * 8, inbuf, 0, 8);
						ret = mMaxqManager.decryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								inbuf, 8, tempbuf, reslen);
						System.arraycopy(tempbuf, 0, outbuf, i * 8, 8);
					}
					Log.d(TAG, "=decryptData=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[srcData.length];
						System.arraycopy(outbuf, 0, response, 0, srcData.length);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}
				} else if (mode == 2) {
					byte[] inbuf = new byte[8];
					byte[] tempbuf = new byte[8];
					int datLen = srcData.length;
					int mod = datLen % 8;
					int datablock = 0;
					if (mod != 0)
						datablock = datLen / 8 + 1;
					else
						datablock = datLen / 8;
					byte[] datain = new byte[datablock * 8];
					byte[] outbuf = new byte[datablock * 8];
					System.arraycopy(srcData, 0, datain, 0, datLen);

					for (int i = 0; i < datablock; i++) {
						System.arraycopy(datain, i * 8, inbuf, 0, 8);
						ret = mMaxqManager.decryptData(KeyUsage,
								workKeyIndex, cipherMode, dStartValue, 8, 0,
								inbuf, 8, tempbuf, reslen);
						System.arraycopy(tempbuf, 0, outbuf, i * 8, 8);
					}
					Log.d(TAG, "=decryptData=====================KeyUsage="
							+ KeyUsage + "   ==keyNo==" + workKeyIndex
							+ "   ==ret==" + ret);
					if (ret == 0) {
						retJson.put("result", 1);
						byte[] response = new byte[datablock * 8];
						System.arraycopy(outbuf, 0, response, 0, datablock * 8);
						String string = bytes2HexString(response);
						retJson.put("retBuf", string);
						return retJson;
					} else {
						retJson.put("result", 0);
						retJson.put("retBuf", "");
						return retJson;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJson;
	}

	/**
	 * Closes the MaxqManager and drops the Handler and Context. init must run again before further
	 * key or crypto calls.
	 */
	public void fini() {
		if (mMaxqManager != null)
			mMaxqManager.close();

		mHandler = null;
		mContext = null;
	}

	/**
	 * Lazy double-checked creation; the lock is taken only while the instance is still null.
	 */
	public static PinpadManager getInstance() {

		if (singleton == null) {
			synchronized (PinpadManager.class) {
				if (singleton == null) {
					singleton = new PinpadManager();
				}
			}
		}

		return singleton;
	}

	/**
	 * Receives PIN entry events from getPinBlockEx and posts one message per event to the Handler
	 * held at that moment.
	 */
	private MaxqManager.PedInputListener mPedInputListener = new MaxqManager.PedInputListener() {
		// These fields live as long as the listener. The same JSONObject goes out with every
		// message, so keys from earlier events, such as pinLength, stay in it.
		Message msg = null;

		JSONObject obj = new JSONObject();

		@Override
		public void onChanged(int evt, int retval, byte[] data) {
			// Reads the outer field on each event, so a Handler set by a later init takes effect
			// and a null one drops the event.
			final Handler mHandler = PinpadManager.this.mHandler;
			if (mHandler == null)
				return;
			try {
				if (evt == 2) {
					// number of entered digits changed
					obj.put("pinLength", retval);
					msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_INPUT_NUMBER);
					msg.obj = obj;
				} else if (evt == 0) {
					// input completed
					obj.put("success", 1);
					// A retval of 0 reports an empty PIN block with length 0, while success is
					// still 1.
					if (retval == 0) {
						obj.put("pinBlock", "");
						obj.put("pinLength", 0);
					} else {
						// The block bytes are turned into a String with the platform default
						// charset.
						obj.put("pinBlock", new String(data));
					}
					msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_INPUT_ENTER);
					msg.obj = obj;
				} else if (evt == 1) {
					// input canceled
					msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_INPUT_CANCEL);
				} else if (evt == -1) {
					// input timed out
					msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_ERR_TIMEOUT);
				} else {
					// Any other event code is reported as a general error, and success is set to 0
					// on the shared object.
					obj.put("success", 0);
					msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_ERR_GENERAL);
				}
				if (mHandler != null)
					mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building the message still sends a general error, without an
				// attached object.
				msg = mHandler.obtainMessage(MessageConstant.MSG_PINPAD_ERR_GENERAL);
				if (mHandler != null)
					mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Replaces every '=' with 'D' in place and returns nothing.
	 */
	private void Replace_D(byte[] track) {
		for (int i = 0; i < track.length; i++) {
			if (track[i] == '=')
				track[i] = 'D';
		}
		return;
	}

	/**
	 * Maps one ASCII character to a 4-bit value: '0' to '9' give 0 to 9, and 'A' to 'F' or 'a' to
	 * 'f' give 10 to 15. ':' to '?' give 10 to 15 by subtracting '0', so '=' gives 0x0D. Anything
	 * else gives 0x0F.
	 */
	private byte aasc_to_bcd(byte ucAsc) {
		byte ucBcd;

		if ((ucAsc >= '0') && (ucAsc <= '9'))
			ucBcd = (byte) (ucAsc - '0');
		else if ((ucAsc >= 'A') && (ucAsc <= 'F'))
			ucBcd = (byte) (ucAsc - 'A' + 10);
		else if ((ucAsc >= 'a') && (ucAsc <= 'f'))
			ucBcd = (byte) (ucAsc - 'a' + 10);
		else if ((ucAsc > '9') && (ucAsc <= '?'))
			ucBcd = (byte) (ucAsc - '0');
		else
			ucBcd = 0x0f;
		return (ucBcd);
	}

	/**
	 * Packs two characters per output byte, the high nibble first. For an odd length the last low
	 * nibble stays 0, so "123" becomes 0x12 0x30. sBcdBuf must hold (iAscLen + 1) / 2 bytes.
	 */
	private void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
		for (int i = 0, j = 0; i < ((iAscLen + 1) / 2); i++) {
			sBcdBuf[i] = (byte) (aasc_to_bcd(sAscBuf[j++]) << 4);
			if (j >= iAscLen)
				sBcdBuf[i] |= 0x00;
			else
				sBcdBuf[i] |= (byte) aasc_to_bcd(sAscBuf[j++]);
		}
	}

	/**
	 * Turns each byte into two uppercase hex digits, so {0x0A, 0xFF} gives "0AFF"; an empty array
	 * gives "".
	 */
	private String bytes2HexString(byte[] b) {
		String ret = "";
		for (byte aB1 : b) {
			String hex = Integer.toHexString(aB1 & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Parses pairs of hex digits. Null or input under 2 characters returns null, an odd trailing
	 * character is dropped ("ABC" gives {0xAB}), and a non-hex pair throws NumberFormatException.
	 */
	private byte[] StrToHexByte(String hexString) {
		byte[] bytes = null;
		if (hexString != null && hexString.length() >= 2) {
			int byteCount = hexString.length() / 2;
			bytes = new byte[byteCount];
			for (int i = 0; i < byteCount; i++) {
				bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i,
						2 * i + 2), 16);
			}
		}
		return bytes;
	}

	/**
	 * Keeps only the low nibble and returns '0' to '9' or 'A' to 'F'.
	 */
	private byte b_t_a(byte ucBcd) {
		byte ucAsc;

		ucBcd &= 0x0F;
		if (ucBcd <= 9) {
			ucAsc = (byte) (ucBcd + '0');
		} else {
			ucAsc = (byte) (ucBcd + 'A' - 10);
		}
		return ucAsc;
	}

	/**
	 * Expands packed bytes into iAscLen hex characters, the high nibble first. For an odd count
	 * the last character comes from the high nibble of the next source byte.
	 */
	private void BTA(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
		int i, j;

		j = 0;
		for (i = 0; i < iAscLen / 2; i++) {
			sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
			sAscBuf[j] = b_t_a(sAscBuf[j]);
			j++;
			sAscBuf[j] = (byte) (sBcdBuf[i] & 0x0F);
			sAscBuf[j] = b_t_a(sAscBuf[j]);
			j++;
		}
		if ((iAscLen % 2) != 0) {
			sAscBuf[j] = (byte) ((sBcdBuf[i] & 0xF0) >> 4);
			sAscBuf[j] = b_t_a(sAscBuf[j]);
		}
	}

	/**
	 * Returns 0 when the first len bytes match and -1 at the first difference. len must not exceed
	 * either array, or the index goes out of bounds.
	 */
	private int comparabytes(byte[] temp1, byte[] temp2, int len) {
		int ret = 0;
		for (int i = 0; i < len; i++) {
			if (temp1[i] != temp2[i]) {
				return -1;
			}
		}
		return ret;
	}
}
