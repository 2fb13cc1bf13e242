// Stand-in for the vendor's com.printer.sdk CardException (device SDK, not served): the card did not answer or was removed.
package com.printer.sdk;

public class CardException extends RuntimeException {
    public CardException(String message) {
        super(message);
    }
}
