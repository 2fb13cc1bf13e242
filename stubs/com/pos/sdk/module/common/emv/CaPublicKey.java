// Stand-in for the vendor's com.pos.sdk.module.common.emv CaPublicKey (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

/** A CA public key of a RID. */
public class CaPublicKey {
	final int index;
	private final int algorithm;
	private final int length;
	private final byte[] modulus;
	private final byte[] exponent;
	private final byte[] checksum;
	private final String validDate;

	public CaPublicKey(int index, int algorithm, int length, byte[] modulus, byte[] exponent, byte[] checksum,
			String validDate) {
		this.index = index;
		this.algorithm = algorithm;
		this.length = length;
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
		this.validDate = validDate;
	}

	/** The key as the TLV it was loaded from (9F06 RID, 9F22 index, DF06 algorithm, DF07 length, DF02-DF05). */
	byte[] toTlv(byte[] rid) {
		TlvBuffer tlv = new TlvBuffer();
		tlv.put(0x9F06, rid);
		tlv.put(0x9F22, new byte[] { (byte) index });
		tlv.put(0xDF06, ByteUtils.toBcd(String.valueOf(algorithm), true));
		tlv.put(0xDF07, ByteUtils.toBcd(String.valueOf(length), true));
		tlv.put(0xDF02, modulus);
		tlv.put(0xDF04, exponent);
		tlv.put(0xDF03, checksum);
		tlv.put(0xDF05, validDate);
		return tlv.pack();
	}
}
