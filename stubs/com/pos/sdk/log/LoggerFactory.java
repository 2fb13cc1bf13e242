// Stand-in for the vendor's com.pos.sdk.log LoggerFactory (Bluetooth POS SDK, not served).
package com.pos.sdk.log;

public class LoggerFactory {
	public static Logger getLogger(Class<?> type) {
		return new Logger(type.getSimpleName());
	}
}
