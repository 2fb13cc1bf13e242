// Stand-in for the vendor's com.pos.sdk.module.common.pininput PinEntryResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

import com.pos.sdk.event.DeviceEvent;

/** The result of an asynchronous PIN entry. */
public class PinEntryResult extends PinInputResult implements DeviceEvent {
	public PinEntryResult(byte[] encryptedPin, Throwable exception) {
		super(encryptedPin, exception);
	}

	public byte[] getEncryptPin() {
		return getEncryptedPin();
	}

	public boolean isFailed() {
		return hasException();
	}
}
