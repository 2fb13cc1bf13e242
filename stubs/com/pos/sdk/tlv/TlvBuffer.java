// Stand-in for the vendor's com.pos.sdk.tlv TlvBuffer (Bluetooth POS SDK, not served).
package com.pos.sdk.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** BER-TLV data objects (EMV tags of one or more bytes), kept in the order they came. */
public class TlvBuffer {
	private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

	public void put(int tag, byte[] value) {
		if (value != null) {
			values.put(tag, value);
		}
	}

	public void put(int tag, String value) {
		put(tag, value.getBytes());
	}

	public void append(int tag, byte[] value) {
		put(tag, value);
	}

	public void setValue(int tag, byte[] value) {
		put(tag, value);
	}

	public byte[] getValue(int tag) {
		return values.get(tag);
	}

	public void remove(int tag) {
		values.remove(tag);
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
			int tag = e.getKey();
			for (int shift = 24; shift >= 0; shift -= 8) {
				if ((tag >>> shift) != 0 || shift == 0) {
					out.write(tag >>> shift);
				}
			}
			int length = e.getValue().length;
			if (length > 0xFF) {
				out.write(0x82);
				out.write(length >> 8);
			} else if (length > 0x7F) {
				out.write(0x81);
			}
			out.write(length);
			out.write(e.getValue(), 0, length);
		}
		return out.toByteArray();
	}

	/** Adds the data objects of data to these. */
	public void parse(byte[] data) {
		int i = 0;
		while (data != null && i < data.length) {
			int tag = data[i++] & 0xFF;
			if ((tag & 0x1F) == 0x1F) {
				int next;
				do {
					next = data[i++] & 0xFF;
					tag = (tag << 8) | next;
				} while ((next & 0x80) != 0);
			}
			int length = data[i++] & 0xFF;
			if (length > 0x80) {
				int count = length & 0x7F;
				length = 0;
				while (count-- > 0) {
					length = (length << 8) | (data[i++] & 0xFF);
				}
			}
			byte[] value = new byte[length];
			System.arraycopy(data, i, value, 0, length);
			values.put(tag, value);
			i += length;
		}
	}

	public void unpack(byte[] data) {
		parse(data);
	}
}
