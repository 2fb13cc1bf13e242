// Stand-in for the vendor's com.pos.driver.flow.crypto KeyCipher (Bluetooth POS SDK, not served).
package com.pos.driver.flow.crypto;

import javax.crypto.Cipher;

/** Recovers a key sent encrypted under a transport key (DES or triple DES, ECB). */
public class KeyCipher {
	public static byte[] transform(byte[] key, byte[] data) {
		return DataEncryptor.des(Cipher.DECRYPT_MODE, key, data);
	}
}
