// Stand-in for the vendor's com.pos.driver.command.pinpad PinInputRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.PinAccountType;
import com.pos.sdk.module.device.pininput.PinInputFormat;
import com.pos.sdk.module.device.pininput.PinInputLength;

/** A PIN entry with an account. */
public class PinInputRequest extends Message {
	private final PinInputLength slot;
	private final PinAccountType accountType;
	private final String account;
	private volatile BridgeDriver terminal;

	public PinInputRequest(PinInputLength slot, PinInputFormat format, PinAccountType accountType, String account,
			int maxLength, byte[] lengths, boolean autoConfirm, String prompt, int seconds) {
		this(slot, format, accountType, account, lengths, autoConfirm, prompt, seconds);
	}

	public PinInputRequest(PinInputLength slot, PinInputFormat format, PinAccountType accountType, String account,
			byte[] lengths, boolean autoConfirm, String prompt, int seconds) {
		this.slot = slot;
		this.accountType = accountType;
		this.account = account;
	}

	/** Waits for the PIN typed on the terminal; its format-0 block under the slot's key, or code 6 when cancelled. */
	public Message answer(BridgeDriver terminal, long millis) {
		this.terminal = terminal;
		String pin = pinPad(terminal).typedPin(millis);
		if (pin == null) {
			return new PinInputResponse(6, null, null, 0);
		}
		byte[] block = pinPad(terminal).pinBlock(slot.getValue(), pin, account, accountType == PinAccountType.USE_ACCT_HASH);
		return new PinInputResponse(0, null, block, pin.length());
	}

	public void cancel() {
		if (terminal != null) {
			terminal.cancel();
		}
	}
}
