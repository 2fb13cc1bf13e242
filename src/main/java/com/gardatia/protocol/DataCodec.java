/*
 * Turns field values into wire bytes and back: it splits a hex string into numbers one or two
 * bytes wide, and encodes values as packed BCD (zero-padded on the left or F-padded on the right),
 * as single bytes or as GBK text. Each encoder accepts only certain Java types and throws
 * DriverException code -105, naming the config's type in hex, for anything else.
 */
package com.gardatia.protocol;

import com.gardatia.driver.data.model.field.FieldConfig;
import com.gardatia.driver.DriverException;
import com.gardatia.driver.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataCodec {

	/**
	 * A null string gives an empty list; otherwise the string must have even length and must end
	 * on a complete value, or substring throws.
	 */
	public static List<Integer> parseHexToList(String s) {
		List<Integer> l = new ArrayList<Integer>();
		// 数据不为空进行解析
		if (s != null) {
			String value;
			int offset = 0;

			for (;;) {
				if (offset >= s.length()) {
					break;
				}

				// If the low five bits of the first byte are all set, the value takes two bytes
				// (four hex characters): "9F26" gives 0x9F26, since 0x9F & 0x1F == 0x1F, while
				// "82" gives 130.
				if ((Integer.parseInt(s.substring(offset, offset + 2), 16) & 0x1F) == 0x1F) {
					value = s.substring(offset, offset + 4);
					offset += 4;
				} else {
					value = s.substring(offset, offset + 2);
					offset += 2;
				}
				Integer i = Integer.valueOf(value, 16);
				l.add(i);
				System.out.println("offset<<" + offset);
			}
			return l;
		}
		return l;
	}

	private static void checkNotNull(Object d) {
		if (d == null) {
			throw new IllegalArgumentException("input should not be null!");
		}
	}

	public static boolean isByteArrayClass(Class type) {
		checkNotNull(type);
		// "[B" is the JVM name for byte[], and "[Ljava.lang.Byte;" is the name for Byte[].
		return type.getName().equals("[B")
				|| type.getName().equals("[Ljava.lang.Byte;");
	}

	private static byte[] encodeBcdLeftPad(Object d, FieldConfig config) {
		String s = null;
		if (d instanceof String) {
			s = (String) d;
		}
		if (d instanceof Integer) {
			s = d.toString();
		}
		if (s == null) {
			throw new DriverException(-105,
					"unsupport type![" + Integer.toHexString(config.getType())
							+ "]" + d.getClass());
		}

		int stringLength = 0;
		if (config.isFixedLength()) {
			stringLength = config.getLength();
		} else {
			// A variable length is half the digit count, rounded up: "12345" gives 3 bytes, padded
			// to "012345".
			stringLength = (s.length() + 1) / 2;
		}

		// 对齐字符串
		String rightAlignedNum = ByteUtils.padLeft(s, stringLength * 2, '0');
		return ByteUtils.hexToBytes(rightAlignedNum, true);
	}

	private static byte[] encodeBcdRightPadF(Object d, FieldConfig config) {
		String s = null;
		if (d instanceof String) {
			s = (String) d;
		}
		if (d instanceof Integer) {
			s = d.toString();
		}
		if (s == null) {
			throw new DriverException(-105,
					"unsupport type![" + Integer.toHexString(config.getType())
							+ "]" + d.getClass());
		}

		int stringLength = 0;
		if (config.isFixedLength()) {
			stringLength = config.getLength();
		} else {
			// For example, "123" gives 2 bytes and is padded to "123F".
			stringLength = (s.length() + 1) / 2;
		}

		// 对齐字符串
		String rightAlignedNum = ByteUtils.padRight(s, stringLength * 2,
				'F');
		return ByteUtils.hexToBytes(rightAlignedNum, false);
	}

	private static byte[] encodeByte(Object d, FieldConfig config) {
		byte[] result = null;
		if (d instanceof Byte) {
			result = new byte[] { (Byte) d };
		}
		if (d instanceof Integer) {
			// Only the low eight bits are kept, so 300 becomes 0x2C.
			result = new byte[] { (byte) (0xff & ((Integer) d)) };
		}
		if (result == null) {
			throw new DriverException(-105,
					"unsupport type![" + Integer.toHexString(config.getType())
							+ "]" + d.getClass());
		}

		return result;
	}

	private static byte[] encodeGbk(Object d, FieldConfig config) {
		if (d instanceof String) {
			try {
				// Each character can take one or two bytes, so the output length can differ from
				// the string length.
				return ((String) d).getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				throw new DriverException(-105,
						e.getMessage(), e);
			}
		} else {
			throw new DriverException(-105,
					"unsupport type![" + Integer.toHexString(config.getType())
							+ "]" + d.getClass());
		}
	}

}
