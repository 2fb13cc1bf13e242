// Stand-in for the vendor's com.pos.sdk.module.common.pin PinInputLength (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pin;

/** The key slot of a PIN pad operation (17 PIN, 18 track, 19 MAC). */
public class PinInputLength {
	private final int value;

	public PinInputLength(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
