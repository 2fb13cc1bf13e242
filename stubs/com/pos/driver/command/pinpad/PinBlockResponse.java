// Stand-in for the vendor's com.pos.driver.command.pinpad PinBlockResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.sdk.module.device.pininput.InputAction;

public class PinBlockResponse extends PinInputResponse {
	private final InputAction action;

	public PinBlockResponse(InputAction action, byte[] pinBlock, int pinLength) {
		super(action == InputAction.CANCEL ? 6 : 0, null, pinBlock, pinLength);
		this.action = action;
	}

	public InputAction getAction() {
		return action;
	}
}
