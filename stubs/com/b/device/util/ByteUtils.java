// Stand-in for the vendor's com.b.device ByteUtils (ME30 device SDK, not served).
package com.b.device.util;

import com.b.device.tlv.TlvBuffer;

public class ByteUtils extends com.printer.sdk.util.ByteUtils {

    public static byte[] intToBytes(int n, boolean bigEndian) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[bigEndian ? 3 - i : i] = (byte) (n >>> (8 * i));
        }
        return bytes;
    }

    /** Packs digits two to a byte; an odd count gets a 0 nibble on the left (padLeft) or the right. */
    public static byte[] strToBcd(String digits, boolean padLeft) {
        return toBcd(digits, padLeft);
    }

    public static TlvBuffer newTlvBuffer() {
        return new TlvBuffer();
    }
}
