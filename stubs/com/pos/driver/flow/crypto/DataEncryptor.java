// Stand-in for the vendor's com.pos.driver.flow.crypto DataEncryptor (Bluetooth POS SDK, not served).
package com.pos.driver.flow.crypto;

import com.pos.sdk.CardException;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DES (8-byte key) or triple DES (16 or 24 bytes) in ECB mode, data in 8-byte blocks. */
public class DataEncryptor {
	public static byte[] encrypt(byte[] key, byte[] data) {
		return des(Cipher.ENCRYPT_MODE, key, data);
	}

	/** CBC MAC (ISO 9797-1 method 1, zero padding) of data. */
	public static byte[] cbcMac(byte[] key, byte[] data) {
		byte[] block = new byte[8];
		for (int i = 0; i < data.length; i += 8) {
			for (int j = 0; j < 8 && i + j < data.length; j++) {
				block[j] ^= data[i + j];
			}
			block = encrypt(key, block);
		}
		return block;
	}

	static byte[] des(int mode, byte[] key, byte[] data) {
		try {
			boolean single = key.length == 8;
			byte[] fullKey = key.length == 16 ? Arrays.copyOf(key, 24) : key;
			if (key.length == 16) {
				System.arraycopy(key, 0, fullKey, 16, 8);
			}
			Cipher cipher = Cipher.getInstance(single ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(fullKey, single ? "DES" : "DESede"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CardException(e.toString());
		}
	}
}
