// Stand-in for the vendor's com.pos.driver.command.pinpad PinBlockRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.InputAction;

/** Reads a PIN block. */
public class PinBlockRequest extends Message {
	private final int slot;
	private final int seconds;

	public PinBlockRequest(int slot, byte seconds) {
		this.slot = slot;
		this.seconds = seconds & 0xFF;
	}

	/** Waits for the PIN typed on the terminal; its format-0 block without account under the slot's key. */
	public Message answer(BridgeDriver terminal, long millis) {
		String pin = pinPad(terminal).typedPin(seconds * 1000L);
		if (pin == null) {
			return new PinBlockResponse(InputAction.CANCEL, null, 0);
		}
		return new PinBlockResponse(InputAction.ENSURE, pinPad(terminal).pinBlock(slot, pin, "000000000000", true), pin.length());
	}
}
