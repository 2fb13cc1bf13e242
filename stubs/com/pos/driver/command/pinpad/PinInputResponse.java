// Stand-in for the vendor's com.pos.driver.command.pinpad PinInputResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

/** Return code (0 done, 6 cancelled), KSN (none: fixed keys), PIN block and PIN length. */
public class PinInputResponse extends Message {
	private final int returnCode;
	private final byte[] ksn;
	private final byte[] pinBlock;
	private final int pinLength;

	public PinInputResponse(int returnCode, byte[] ksn, byte[] pinBlock, int pinLength) {
		this.returnCode = returnCode;
		this.ksn = ksn;
		this.pinBlock = pinBlock;
		this.pinLength = pinLength;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public byte[] getKsn() {
		return ksn;
	}

	public byte[] getPinBlock() {
		return pinBlock;
	}

	public int getPinLength() {
		return pinLength;
	}
}
