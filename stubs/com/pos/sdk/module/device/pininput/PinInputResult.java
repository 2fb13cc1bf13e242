// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinInputResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

import com.pos.sdk.listener.AsyncResult;

/** An encrypted PIN block and the PIN's length; none when the entry was cancelled or failed. */
public class PinInputResult implements AsyncResult {
	private final byte[] pinBlock;
	private final byte[] ksn;
	private final int pinLength;
	private final Exception exception;

	public PinInputResult() {
		this(null, null, 0, null);
	}

	public PinInputResult(byte[] pinBlock, byte[] ksn, int pinLength) {
		this(pinBlock, ksn, pinLength, null);
	}

	public PinInputResult(Exception exception) {
		this(null, null, 0, exception);
	}

	private PinInputResult(byte[] pinBlock, byte[] ksn, int pinLength, Exception exception) {
		this.pinBlock = pinBlock;
		this.ksn = ksn;
		this.pinLength = pinLength;
		this.exception = exception;
	}

	public byte[] getPinBlock() {
		return pinBlock;
	}

	public int getPinLength() {
		return pinLength;
	}

	public Exception getException() {
		return exception;
	}
}
