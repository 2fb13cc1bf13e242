package com.gardatia.driver;

/**
 * Error of the driver protocol, with its code.
 */
public class DriverException extends RuntimeException {
	public DriverException(int code, String message) {
		super(code + ": " + message);
	}

	public DriverException(int code, String message, Throwable cause) {
		super(code + ": " + message, cause);
	}
}
