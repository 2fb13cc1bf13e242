package com.gardatia.driver.util;

/**
 * Padding and hex helpers of the protocol codec.
 */
public class ByteUtils {

	/** Hex to bytes; an odd digit count gets a "0" on the left (leftPad) or on the right. */
	public static byte[] hexToBytes(String hex, boolean leftPad) {
		if (hex.length() % 2 != 0) {
			hex = leftPad ? "0" + hex : hex + "0";
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	public static String padLeft(String s, int length, char pad) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length; i++) {
			sb.append(pad);
		}
		return sb.append(s).toString();
	}

	public static String padRight(String s, int length, char pad) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.append(pad);
		}
		return sb.toString();
	}
}
