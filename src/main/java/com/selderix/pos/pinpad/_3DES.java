/*
 * Software DES and two-key 3DES in ECB mode. The three public methods differ only in direction and
 * argument order, and all of them delegate to crypt.
 */
package com.selderix.pos.pinpad;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 软件 DES/3DES (ECB, 不足8字节倍数时补0)
 */
public class _3DES {

    /**
     * A key of 16 or more bytes becomes bytes 0–15 followed by bytes 0–7 again. A shorter key
     * repeats its first 8 bytes three times, so DESede then acts as single DES. Any error,
     * including a key under 8 bytes, returns null.
     */
    private static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            byte[] k = new byte[24];
            for (int i = 0; i < 24; i++) {
                k[i] = key.length >= 16 ? key[i < 16 ? i : i - 16] : key[i % 8];
            }
            // Zero-pads the input up to the next 8-byte boundary; for example, 13 bytes become 16.
            byte[] in = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, in, 0, data.length);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            return cipher.doFinal(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 单DES加密(8字节密钥)
     */
    public static byte[] des_crypt(byte[] key, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }

    /**
     * 单DES解密(8字节密钥)
     */
    public static byte[] des_Decrypt(byte[] key, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * 3DES加密(16字节密钥)
     */
    public static byte[] ThreeDes_crypt16(byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }
}
