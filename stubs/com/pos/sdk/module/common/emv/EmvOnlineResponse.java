// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvOnlineResponse (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

/** The issuer's answer to an online request. */
public class EmvOnlineResponse {
	String responseCode;
	byte[] authCode;
	byte[] issuerAuthData;
	byte[] scriptTemplate71;
	byte[] scriptTemplate72;

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setAuthCode(byte[] authCode) {
		this.authCode = authCode;
	}

	public void setIssuerAuthData(byte[] issuerAuthData) {
		this.issuerAuthData = issuerAuthData;
	}

	public void setScriptTemplate71(byte[] script) {
		scriptTemplate71 = script;
	}

	public void setScriptTemplate72(byte[] script) {
		scriptTemplate72 = script;
	}
}
