// Stand-in for the vendor's com.pos.core.util ByteUtils (Bluetooth POS SDK, not served).
package com.pos.core.util;

import com.pos.core.tlv.TlvBuffer;

import java.util.Arrays;

/** The byte helpers of the core package. */
public class ByteUtils extends com.pos.sdk.util.ByteUtils {
	public static TlvBuffer newTlvBuffer() {
		return new TlvBuffer();
	}

	public static byte[] padRight(byte[] data, int length, byte pad) {
		byte[] result = Arrays.copyOf(data, Math.max(length, data.length));
		Arrays.fill(result, data.length, result.length, pad);
		return result;
	}
}
