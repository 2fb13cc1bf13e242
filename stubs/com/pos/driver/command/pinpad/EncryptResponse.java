// Stand-in for the vendor's com.pos.driver.command.pinpad EncryptResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

public class EncryptResponse extends Message {
	private final byte[] result;

	public EncryptResponse(byte[] result) {
		this.result = result;
	}

	public byte[] getEncrypted() {
		return result;
	}
}
