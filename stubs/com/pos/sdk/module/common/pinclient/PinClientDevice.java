// Stand-in for the vendor's com.pos.sdk.module.common.pinclient PinClientDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pinclient;

/**
 * The tracks of a swiped card and its account: the PAN, and the 12 digits that enter a PIN block
 * (getAccountInfo and getCardInfo give this same object).
 */
public class PinClientDevice {
	private final byte[][] tracks;
	private final String pan;

	public PinClientDevice(String pan, byte[]... tracks) {
		this.pan = pan;
		this.tracks = tracks;
	}

	public byte[] getFirstTrack() {
		return tracks[0];
	}

	public byte[] getSecondTrack() {
		return tracks[1];
	}

	public byte[] getThirdTrack() {
		return tracks[2];
	}

	public PinClientDevice getAccountInfo() {
		return this;
	}

	public PinClientDevice getCardInfo() {
		return this;
	}

	public String getAccount() {
		return pan;
	}

	public String getPinText() {
		return pan;
	}

	public String getAccountHash() {
		String digits = "000000000000" + pan.substring(0, pan.length() - 1);
		return digits.substring(digits.length() - 12);
	}

	public String getCardText() {
		return getAccountHash();
	}
}
