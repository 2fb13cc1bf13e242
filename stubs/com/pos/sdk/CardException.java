// Stand-in for the vendor's com.pos.sdk CardException (Bluetooth POS SDK, not served).
package com.pos.sdk;

/** A device or card operation failed (timeout, no card, no key). */
public class CardException extends com.pos.core.CardException {
	public CardException(String message) {
		super(message);
	}
}
