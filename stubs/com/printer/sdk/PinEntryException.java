// Stand-in for the vendor's com.printer.sdk PinEntryException (device SDK, not served): the PIN pad's own failure code.
package com.printer.sdk;

public class PinEntryException extends RuntimeException {
    public PinEntryException(String message) {
        super(message);
    }
}
