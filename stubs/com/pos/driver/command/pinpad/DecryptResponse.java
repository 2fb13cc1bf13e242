// Stand-in for the vendor's com.pos.driver.command.pinpad DecryptResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

public class DecryptResponse extends Message {
	private final byte[] result;

	public DecryptResponse(byte[] result) {
		this.result = result;
	}

	public byte[] getDecrypted() {
		return result;
	}
}
