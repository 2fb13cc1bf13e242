// Stand-in for the vendor's com.pos.driver.command.pinpad LoadWorkingKeyResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

public class LoadWorkingKeyResponse extends LoadMainKeyResponse {
	public LoadWorkingKeyResponse(String answerCode, byte[] checkValue) {
		super(answerCode, checkValue);
	}
}
