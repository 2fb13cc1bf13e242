// Stand-in for the vendor's com.pos.core.tlv TlvBuffer (Bluetooth POS SDK, not served).
package com.pos.core.tlv;

/** The same BER-TLV buffer under the names of the core package. */
public class TlvBuffer extends com.pos.sdk.tlv.TlvBuffer {
	public byte[] get(int tag) {
		return getValue(tag);
	}

	public byte[] encode() {
		return pack();
	}

	public byte[] toBytes() {
		return pack();
	}

	public void load(byte[] data) {
		parse(data);
	}
}
