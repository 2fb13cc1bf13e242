// Stand-in for the vendor's com.pos.sdk.module.common.pininput PinInputResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

/** An encrypted PIN block, or the error of the entry, or neither when the entry was cancelled. */
public class PinInputResult {
	private final byte[] encryptedPin;
	private final Throwable exception;

	public PinInputResult(byte[] encryptedPin, Throwable exception) {
		this.encryptedPin = encryptedPin;
		this.exception = exception;
	}

	public byte[] getEncryptedPin() {
		return encryptedPin;
	}

	public Throwable getException() {
		return exception;
	}

	public boolean hasException() {
		return exception != null;
	}

	public boolean isSuccess() {
		return encryptedPin != null;
	}

	public boolean isUserCanceled() {
		return encryptedPin == null && exception == null;
	}
}
