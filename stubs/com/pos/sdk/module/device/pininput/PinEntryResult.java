// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinEntryResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** The result of an asynchronous PIN entry. */
public class PinEntryResult extends PinInputResult {
	public PinEntryResult() {
	}

	public PinEntryResult(byte[] pinBlock, byte[] ksn, int pinLength) {
		super(pinBlock, ksn, pinLength);
	}

	public PinEntryResult(Exception exception) {
		super(exception);
	}
}
