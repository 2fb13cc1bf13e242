// Stand-in for the vendor's com.pos.driver.command.pinpad LoadMainKeyResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

/** Answer code (00: done) and check value of a loaded key. */
public class LoadMainKeyResponse extends Message {
	private final String answerCode;
	private final byte[] checkValue;

	public LoadMainKeyResponse(String answerCode, byte[] checkValue) {
		this.answerCode = answerCode;
		this.checkValue = checkValue;
	}

	public String getAnswerCode() {
		return answerCode;
	}

	public byte[] getCheckValue() {
		return checkValue;
	}
}
