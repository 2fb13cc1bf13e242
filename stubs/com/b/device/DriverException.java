// Stand-in for the vendor's com.b.device DriverException (ME30 device SDK, not served).
package com.b.device;

public class DriverException extends RuntimeException {
    private final int code;

    public DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
