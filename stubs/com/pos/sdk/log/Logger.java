// Stand-in for the vendor's com.pos.sdk.log Logger (Bluetooth POS SDK, not served).
package com.pos.sdk.log;

/** Debug log of the SDK, to standard output. */
public class Logger {
	private final String name;

	Logger(String name) {
		this.name = name;
	}

	public void debug(String message) {
		System.out.println(name + ": " + message);
	}
}
