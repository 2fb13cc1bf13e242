// Stand-in for the vendor's com.pos.driver.command.pinpad ProcessResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

public class ProcessResponse extends Message {
	private final byte[] result;

	public ProcessResponse(byte[] result) {
		this.result = result;
	}

	public byte[] getResult() {
		return result;
	}
}
