// Stand-in for Urovo's android.device.MaxqManager (the terminal's PIN pad and key store, PED; device SDK, not served).
package android.device;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the keys that the app loads, by key type (1 data, 2 PIN, 3 MAC, 4 master, 5 TLK) and index, for the whole
 * process, and ciphers with them (DES for 8-byte keys, 3DES for 16 or 24 bytes). A work key (types 1 to 3) loaded
 * under a parent index is sent encrypted (ECB) under the master key of that index; parent 0, master keys and
 * {@link #downloadKey} take the key in clear. The PIN that the cardholder types is read from the system property
 * {@code maxq.pin}.
 */
public class MaxqManager {
    /** Answer when the key asked for is not loaded. */
    public static final int KEY_NOT_FOUND = 23;
    /** Cipher modes of encryptData/decryptData. */
    public static final int MODE_ECB = 1, MODE_CBC = 2;
    private static final int MASTER_KEY = 4, TLK = 5;
    private static final Map<String, byte[]> KEYS = new HashMap<String, byte[]>();

    public interface PedInputListener {
        /** evt 2: digits typed so far (retval); 0: done, retval PIN length, data the PIN block in hex; 1: cancelled; -1: timed out. */
        void onChanged(int evt, int retval, byte[] data);
    }

    public int open() {
        return 0;
    }

    public void close() {
    }

    public int loadKey(int keyType, int keyIndex, int parentIndex, byte[] key, int keyLen, byte[] response, byte[] resLen) {
        if (keyType == MASTER_KEY || keyType == TLK || parentIndex == 0) {
            return downloadKey(keyType, keyIndex, parentIndex, key, keyLen, response, resLen);
        }
        byte[] master = key(MASTER_KEY, parentIndex);
        if (master == null) {
            return KEY_NOT_FOUND;
        }
        byte[] plain = crypt(Cipher.DECRYPT_MODE, master, MODE_ECB, null, key, keyLen);
        return plain == null ? -1 : downloadKey(keyType, keyIndex, parentIndex, plain, keyLen, response, resLen);
    }

    public int downloadKey(int keyType, int keyIndex, int parentIndex, byte[] key, int keyLen, byte[] response, byte[] resLen) {
        if (keyLen != 8 && keyLen != 16 && keyLen != 24 || key == null || key.length < keyLen) {
            return -1;
        }
        byte[] k = new byte[keyLen];
        System.arraycopy(key, 0, k, 0, keyLen);
        synchronized (KEYS) {
            KEYS.put(keyType + "/" + keyIndex, k);
        }
        return 0;
    }

    public int deleteKey(int keyType, int keyIndex, byte[] response, byte[] resLen) {
        synchronized (KEYS) {
            return KEYS.remove(keyType + "/" + keyIndex) != null ? 0 : KEY_NOT_FOUND;
        }
    }

    public void clearKey(byte[] response, byte[] resLen) {
        synchronized (KEYS) {
            KEYS.clear();
        }
    }

    /** Ciphers len bytes (whole 8-byte blocks) of data with the key of that type and index into out; resLen[0] gets the length. */
    public int encryptData(int keyType, int keyIndex, int mode, byte[] iv, int ivLen, int reserved, byte[] data, int len, byte[] out, byte[] resLen) {
        return cipher(Cipher.ENCRYPT_MODE, keyType, keyIndex, mode, iv, ivLen, data, len, out, resLen);
    }

    public int decryptData(int keyType, int keyIndex, int mode, byte[] iv, int ivLen, int reserved, byte[] data, int len, byte[] out, byte[] resLen) {
        return cipher(Cipher.DECRYPT_MODE, keyType, keyIndex, mode, iv, ivLen, data, len, out, resLen);
    }

    /**
     * Takes the PIN typed on the pad and hands its ISO 9564 format 0 block, encrypted with the PIN key, to the listener.
     * pinLens lists the lengths allowed, e.g. "0,4,5,6" (0: the cardholder may bypass).
     */
    public int getPinBlockEx(int keyType, int keyIndex, byte[] pan, int panLen, String reserved, long timeout, String pinLens, PedInputListener listener) {
        byte[] key = key(keyType, keyIndex);
        if (key == null) {
            return KEY_NOT_FOUND;
        }
        String pin = System.getProperty("maxq.pin");
        if (pin == null) {
            listener.onChanged(-1, 0, null);
            return 0;
        }
        if (!pin.matches("\\d{0,12}") || !("," + pinLens.replace(" ", "") + ",").contains("," + pin.length() + ",")) {
            listener.onChanged(1, 0, null);
            return 0;
        }
        for (int i = 1; i <= pin.length(); i++) {
            listener.onChanged(2, i, null);
        }
        if (pin.length() == 0) {
            listener.onChanged(0, 0, null);
            return 0;
        }
        String p = new String(pan, 0, panLen);
        String block = String.format("0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF";
        String acct = "0000" + ("000000000000" + p.substring(0, p.length() - 1)).substring(p.length() - 1);
        byte[] clear = new byte[8];
        for (int i = 0; i < 8; i++) {
            clear[i] = (byte) (Integer.parseInt(block.substring(2 * i, 2 * i + 2), 16) ^ Integer.parseInt(acct.substring(2 * i, 2 * i + 2), 16));
        }
        byte[] enc = crypt(Cipher.ENCRYPT_MODE, key, MODE_ECB, null, clear, 8);
        StringBuilder hex = new StringBuilder();
        for (byte b : enc) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        listener.onChanged(0, pin.length(), hex.toString().getBytes());
        return 0;
    }

    private int cipher(int op, int keyType, int keyIndex, int mode, byte[] iv, int ivLen, byte[] data, int len, byte[] out, byte[] resLen) {
        byte[] key = key(keyType, keyIndex);
        if (key == null) {
            return KEY_NOT_FOUND;
        }
        byte[] v = new byte[8];
        if (iv != null) {
            System.arraycopy(iv, 0, v, 0, Math.min(Math.min(ivLen, 8), iv.length));
        }
        byte[] res = crypt(op, key, mode, v, data, len);
        if (res == null) {
            return -1;
        }
        System.arraycopy(res, 0, out, 0, res.length);
        if (resLen != null && resLen.length > 0) {
            resLen[0] = (byte) res.length;
        }
        return 0;
    }

    private static byte[] key(int keyType, int keyIndex) {
        synchronized (KEYS) {
            return KEYS.get(keyType + "/" + keyIndex);
        }
    }

    private static byte[] crypt(int op, byte[] key, int mode, byte[] iv, byte[] data, int len) {
        if (len % 8 != 0 || data.length < len || mode != MODE_ECB && mode != MODE_CBC) {
            return null;
        }
        try {
            boolean des = key.length == 8;
            byte[] k = key;
            if (key.length == 16) {
                k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, 0, k, 16, 8);
            }
            String alg = des ? "DES" : "DESede";
            Cipher c = Cipher.getInstance(alg + (mode == MODE_ECB ? "/ECB/NoPadding" : "/CBC/NoPadding"));
            SecretKeySpec spec = new SecretKeySpec(k, alg);
            if (mode == MODE_ECB) {
                c.init(op, spec);
            } else {
                c.init(op, spec, new IvParameterSpec(iv));
            }
            return c.doFinal(data, 0, len);
        } catch (Exception e) {
            return null;
        }
    }
}
