// Stand-in for the vendor's com.b.device CardException (ME30 device SDK, not served): no card, or the card did not answer.
package com.b.device;

public class CardException extends com.printer.sdk.CardException {
    public CardException(String message) {
        super(message);
    }
}
