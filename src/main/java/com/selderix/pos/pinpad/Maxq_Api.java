/*
 * Wraps one static MaxqManager to manage keys in the device key store and to encrypt or decrypt
 * data with them. An init method must open the shared manager before other calls, since besides
 * the init methods only ClearKey opens it itself; Maxq1850uninit closes it and clears the field.
 * Each Write method deletes a slot under key types 1 to 7 and again under its target type, then
 * loads the new key only if that last delete returns 0 or 23. The crypto methods pass a fresh
 * eight-byte start value and discard the returned length.
 */
package com.selderix.pos.pinpad;

import android.device.MaxqManager;

import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class Maxq_Api {
	public Maxq_Api() {
		super();

	}

	/**
	 * Shared by every method; null until an init method runs and again after Maxq1850uninit.
	 */
	public static MaxqManager mMaxqManager = null;

	/**
	 * Always builds and opens a new manager, replacing any existing one; true only when open
	 * returns 0.
	 */
	public static boolean Maxq1850init() {

		int ret = -1;
		mMaxqManager = new MaxqManager();
		ret = mMaxqManager.open();
		if (ret == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false when nothing was open, so a second call in a row returns false.
	 */
	public static boolean Maxq1850uninit() {
		boolean bOk = false;
		if (mMaxqManager != null) {
			mMaxqManager.close();
			mMaxqManager = null;
			bOk = true;
		}
		return bOk;
	}

	/**
	 * Opens only when no manager exists; if one is already set, ret stays 0 and this returns true
	 * without reopening.
	 */
	public static boolean Maxqinit() {
		int ret = 0;
		if (mMaxqManager == null) {
			mMaxqManager = new MaxqManager();
			ret = mMaxqManager.open();
		}
		if (ret == 0) {
			return true;
		}
		return false;
	}

	public static void ClearKey() {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		Maxqinit();
		// Maxqinit runs first so this call has a manager; its result is not checked and the
		// response is dropped.
		mMaxqManager.clearKey(response, reslen);
	}

	/**
	 * Deletes slot iKeyIndex under each key type from 1 to 7, not only the MAC type; needs an
	 * opened manager.
	 */
	public static void DeleteMacKey(int iKeyIndex) {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		for (int i = 1; i <= 7; i++) {
			mMaxqManager.deleteKey(i, iKeyIndex, response, reslen);
		}
	}

	public static void ClearWorkKeys() {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int i;

		// Master-key slots 11 to 20 are cleared except 12 and 13, which are kept; the loops below
		// likewise keep PIN slot 6, MAC slots 7 to 9 and encryption slot 5.
		for (i = 11; i <= 20; i++) {
			if (i != 12 && i != 13) {
				mMaxqManager.deleteKey(datastruct._DESKMODE._MASTKEY, i, response, reslen);
			}
		}

		for (i = 1; i <= 20; i++) {
			if (i != 6) {
				mMaxqManager.deleteKey(datastruct._DESKMODE._PINKEY, i, response, reslen);
			}
		}

		for (i = 1; i <= 20; i++) {
			if (i != 7 && i != 8 && i != 9) {
				mMaxqManager.deleteKey(datastruct._DESKMODE._MACKEY, i, response, reslen);
			}
		}

		for (i = 1; i <= 20; i++) {
			if (i != 5) {
				mMaxqManager.deleteKey(datastruct._DESKMODE._ENCRPTKEY, i, response, reslen);
			}
		}

	}

	public static int Selderix_WriteAllMKey(byte key_no, byte key_len,
			byte[] key_data) {
		int parentKeyNo = 0;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int iRet = -1;
		// Return codes of these seven deletes are only logged; iRet is overwritten by the next
		// delete.
		for (int i = 1; i <= 7; i++) {
			iRet = mMaxqManager.deleteKey(i, key_no, response, reslen);
			Log.printLog("DeleteKey:index" + i + " iRet:" + iRet);
		}

		iRet = mMaxqManager.deleteKey(datastruct._DESKMODE._MASTKEY, key_no, response, reslen);
		Log.printLog("DeleteKey:index4 iRet:" + iRet);
		// A delete result of 0 or 23 lets the load go ahead; any other code is returned as is,
		// with nothing loaded.
		if (iRet == 0 || iRet == 23) {
			// Parent slot 0 is passed, so the master key is loaded without a parent key, unlike
			// the work keys, which name mkey_no.
			iRet = mMaxqManager.loadKey(datastruct._DESKMODE._MASTKEY, key_no, parentKeyNo, key_data,
					key_len, response, reslen);
			Log.printLog("LoadKey4 iRet:" + iRet);
		}
		return iRet;

	}

	public static int Selderix_PciWritePinKey(byte key_no, byte key_len,
			byte[] key_data, byte mkey_no) {
		int iRet = -1;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		for (int i = 1; i <= 7; i++) {
			iRet = mMaxqManager.deleteKey(i, key_no, response, reslen);
		}

		iRet = mMaxqManager.deleteKey(datastruct._DESKMODE._PINKEY, key_no, response, reslen);
		if (iRet == 0 || iRet == 23) {
			iRet = mMaxqManager.loadKey(datastruct._DESKMODE._PINKEY, key_no, mkey_no, key_data, key_len,
					response, reslen);
		}
		return iRet;
	}

	public static int Selderix_PciWriteMacKey(byte key_no, byte key_len,
			byte[] key_data, byte mkey_no) {
		int iRet = -1;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		for (int i = 1; i <= 7; i++) {
			iRet = mMaxqManager.deleteKey(i, key_no, response, reslen);
		}
		iRet = mMaxqManager.deleteKey(datastruct._DESKMODE._MACKEY, key_no, response, reslen);
		if (iRet == 0 || iRet == 23) {
			iRet = mMaxqManager.loadKey(datastruct._DESKMODE._MACKEY, key_no, mkey_no, key_data, key_len,
					response, reslen);
		}
		return iRet;
	}

	public static int Selderix_PciWriteDesKey(byte key_no, byte key_len,
			byte[] key_data, byte mkey_no) {
		int iRet = -1;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		for (int i = 1; i <= 7; i++) {
			iRet = mMaxqManager.deleteKey(i, key_no, response, reslen);
		}

		iRet = mMaxqManager.deleteKey(datastruct._DESKMODE._ENCRPTKEY, key_no, response, reslen);
		if (iRet == 0 || iRet == 23) {
			iRet = mMaxqManager.loadKey(datastruct._DESKMODE._ENCRPTKEY, key_no, mkey_no, key_data, key_len,
					response, reslen);
		}
		return iRet;
	}

	/**
	 * XORs the first num bytes of src2 into src1 in place; both arrays need at least num bytes,
	 * e.g. 0x0F with 0xFF gives 0xF0.
	 */
	public static void do_xor_selderix(byte[] src1, byte[] src2, int num) {
		for (int i = 0; i < num; i++) {
			src1[i] ^= src2[i];
		}
	}

	public static int Selderix_PciGetPin(byte pinkey_n, int inlen, byte[] indata,
			byte[] pin_block, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		Arrays.fill(dStartValue, (byte) 0x00);
		int iRet = -1;
		// Encrypts with the PIN key in slot pinkey_n, writing into pin_block; mode does not change
		// this call.
		iRet = mMaxqManager.encryptData(datastruct._DESKMODE._PINKEY, pinkey_n, 1, dStartValue, 1, 0,
				indata, inlen, pin_block, reslen);
		return iRet;
	}

	public static int Selderix_PciGetMac(byte mackey_n, int inlen, byte[] indata,
			byte[] macout, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		int iRet = -1;
		// Mode 0x01 encrypts with the MAC key; any other mode value decrypts.
		if (mode == (byte) 0x01) {
			iRet = mMaxqManager.encryptData(datastruct._DESKMODE._MACKEY, mackey_n, 1, dStartValue, 1, 0,
					indata, inlen, macout, reslen);
		} else {
			iRet = mMaxqManager.decryptData(datastruct._DESKMODE._MACKEY, mackey_n, 1, dStartValue, 1, 0,
					indata, inlen, macout, reslen);
		}
		return iRet;
	}

	public static int Selderix_PciDes(byte deskey_n, int inlen, byte[] indata,
			byte[] desout, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		int iRet = -1;
		// Mode 0x01 encrypts with the encryption key in slot deskey_n; any other mode value
		// decrypts.
		if (mode == (byte) 0x01)
			iRet = mMaxqManager.encryptData(datastruct._DESKMODE._ENCRPTKEY, deskey_n, 1, dStartValue, 1, 0,
					indata, inlen, desout, reslen);
		else
			iRet = mMaxqManager.decryptData(datastruct._DESKMODE._ENCRPTKEY, deskey_n, 1, dStartValue, 1, 0,
					indata, inlen, desout, reslen);
		return iRet;
	}
}
