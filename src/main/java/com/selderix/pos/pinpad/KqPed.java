/*
 * Keeps one static MaxqManager handle and uses it to open the device, clear keys, load keys, and
 * run encrypt or decrypt calls with stored keys. Maxq1850init must run first, because every other
 * method calls through mMaxqManager, which stays null until then. Each write method passes its own
 * first argument to loadKey: 4 for the master key, 2 for PIN, 3 for MAC and 1 for DES.
 */
package com.selderix.pos.pinpad;

import android.device.MaxqManager;

import java.util.Arrays;

public class KqPed {
	public static MaxqManager mMaxqManager = null;

	/**
	 * Returns true only when open reports 0. The manager is replaced on every call, even when open
	 * fails.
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

	public static void ClearKey() {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		mMaxqManager.clearKey(response, reslen);
	}

	/**
	 * The master key loads under parent key 1. The int from loadKey is returned unchanged, and the
	 * delete results are not checked.
	 */
	public static int Selderix_WriteAllMKey(byte key_no, byte key_len,
			byte[] key_data) {
		 int parentKeyNo = 1;
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int iRet = -1;
		 // Deleting key_no under each value from 1 to 7 clears any key already in that slot,
		 // whatever type it was loaded as.
		 for (int i=1; i<=7; i++) {
	            mMaxqManager.deleteKey(i, key_no, response, reslen);
	        }
		iRet = mMaxqManager.loadKey(4, key_no, parentKeyNo, key_data, key_len,
		 response, reslen);
		 return iRet;

	}

	public static int Selderix_PciWritePinKey(int key_no, byte key_len,
			byte[] key_data, int mkey_no) {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int iRet = -1;
		for (int i = 1; i <= 7; i++) {
			mMaxqManager.deleteKey(i, key_no, response, reslen);
		}
		
		iRet = mMaxqManager.loadKey(2, key_no, mkey_no, key_data, key_len,
				response, reslen);
		return iRet;
	}

	public static int Selderix_PciWriteMacKey(int key_no, byte key_len,
			byte[] key_data, int mkey_no) {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int iRet = -1;
		for (int i = 1; i <= 7; i++) {
			mMaxqManager.deleteKey(i, key_no, response, reslen);
		}
		iRet = mMaxqManager.loadKey(3, key_no, mkey_no, key_data, key_len,
				response, reslen);
		return iRet;
	}

	public static int Selderix_PciWriteDesKey(int key_no, byte key_len,
			byte[] key_data, int mkey_no) {
		byte[] response = new byte[16];
		byte[] reslen = new byte[1];
		int iRet = -1;
		for (int i = 1; i <= 7; i++) {
			mMaxqManager.deleteKey(i, key_no, response, reslen);
		}
		iRet = mMaxqManager.loadKey(1, key_no, mkey_no, key_data, key_len,
				response, reslen);
		return iRet;
	}

	/**
	 * A mode of 0x01 encrypts with the MAC key, and any other value decrypts. dStartValue is eight
	 * zero bytes, because new Java arrays start zeroed.
	 */
	public static int Selderix_PciGetMac(int mackey_n, int inlen, byte[] indata,
			byte[] macout, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		int iRet = -1;
		if (mode == (byte) 0x01)
			iRet = mMaxqManager.encryptData(3, mackey_n, 1, dStartValue, 8, 0, indata, inlen, macout, reslen);
		else
			iRet = mMaxqManager.decryptData(3, mackey_n, 1, dStartValue, 8, 0, indata, inlen, macout, reslen);
		return iRet;
	}

	public static int Selderix_PciGetPin(int pinkey_n, int inlen, byte[] indata,
			byte[] pin_block, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		Arrays.fill(dStartValue, (byte) 0x00);
		int iRet = -1;
		// mode is not read here, so this path only encrypts.
		iRet = mMaxqManager.encryptData(2, pinkey_n, 1, dStartValue, 8, 0,	indata, inlen, pin_block, reslen);
		return iRet;
	}

	public static int Selderix_PciDes(int deskey_n, int inlen, byte[] indata,
			byte[] desout, byte mode) {
		byte[] reslen = new byte[1];
		byte[] dStartValue = new byte[8];
		int iRet = -1;
		if (mode == (byte) 0x01)
			iRet = mMaxqManager.encryptData(1, deskey_n, 1, dStartValue, 8, 0,indata, inlen, desout, reslen);
		else
			iRet = mMaxqManager.decryptData(1, deskey_n, 1, dStartValue, 8, 0,indata, inlen, desout, reslen);
		return iRet;
	}

	static String sPINData = "";

	/**
	 * XORs the first num bytes of src2 into src1 in place; for example, 0x0F ^ 0x33 gives 0x3C.
	 * Both arrays need at least num bytes.
	 */
	public static void do_xor_selderix(byte[] src1, byte[] src2, int num) {
		for (int i = 0; i < num; i++) {
			src1[i] ^= src2[i];
		}
	}
}
