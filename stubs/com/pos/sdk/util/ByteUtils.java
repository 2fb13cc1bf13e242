// Stand-in for the vendor's com.pos.sdk.util ByteUtils (Bluetooth POS SDK, not served).
package com.pos.sdk.util;

import com.pos.sdk.tlv.TlvBuffer;

/** Hex, BCD and byte-array helpers. */
public class ByteUtils {
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String bytesToHex(byte[] data) {
		return toHexString(data);
	}

	/** Hex with a space between the bytes, for logs. */
	public static String formatBytes(byte[] data) {
		return toHexString(data).replaceAll("(..)(?!$)", "$1 ");
	}

	public static byte[] hexToBytes(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/** Packs digits two to a byte; an odd count gets a 0 on the left (padLeft) or on the right. */
	public static byte[] toBcd(String digits, boolean padLeft) {
		if (digits.length() % 2 != 0) {
			digits = padLeft ? "0" + digits : digits + "0";
		}
		return hexToBytes(digits);
	}

	public static byte[] toBcd(int value, int digits, boolean padLeft) {
		return toBcd(padLeft(String.valueOf(value), digits, '0'), padLeft);
	}

	public static int bytesToInt(byte[] data, int offset, int length, boolean bigEndian) {
		int result = 0;
		for (int i = 0; i < length; i++) {
			int b = data[offset + (bigEndian ? i : length - 1 - i)] & 0xFF;
			result = (result << 8) | b;
		}
		return result;
	}

	public static String padLeft(String s, int length, char pad) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static byte[] combine(byte[] a, byte[] b) {
		return concat(a, b);
	}

	public static TlvBuffer newTlvBuffer() {
		return new TlvBuffer();
	}
}
