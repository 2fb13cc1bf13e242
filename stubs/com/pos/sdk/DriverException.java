// Stand-in for the vendor's com.pos.sdk DriverException (Bluetooth POS SDK, not served).
package com.pos.sdk;

/** The device answered a command with an error code. */
public class DriverException extends RuntimeException {
	public DriverException(int code, String message) {
		super(code + ": " + message);
	}
}
