// Stand-in for ChinaUMS's com.chinaums.umsicc MPosPrintLine (card-reader API, not served).
package com.chinaums.umsicc.api.param.print;

import java.io.UnsupportedEncodingException;

/** One print line: 2 reserved bytes, type, kind (0 text, 1 QR code), justify, font, length (2), GBK text. */
public class MPosPrintLine {
	private final byte[] line;

	public MPosPrintLine(int kind, int justify, int font, String text) {
		byte[] data;
		try {
			data = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		line = new byte[8 + data.length];
		line[3] = (byte) kind;
		line[4] = (byte) justify;
		line[5] = (byte) font;
		line[6] = (byte) (data.length >> 8);
		line[7] = (byte) data.length;
		System.arraycopy(data, 0, line, 8, data.length);
	}

	public byte[] toByteArray() {
		return line.clone();
	}
}
