// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinBlockResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** A PIN block read from the PIN pad, or none. */
public class PinBlockResult extends PinInputResult {
	private PinBlockResult(byte[] pinBlock, byte[] ksn, int pinLength) {
		super(pinBlock, ksn, pinLength);
	}

	public static PinBlockResult empty() {
		return new PinBlockResult(null, null, 0);
	}

	public static PinBlockResult success(int pinLength, byte[] pinBlock, byte[] ksn) {
		return new PinBlockResult(pinBlock, ksn, pinLength);
	}
}
