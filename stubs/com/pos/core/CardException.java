// Stand-in for the vendor's com.pos.core CardException (Bluetooth POS SDK, not served).
package com.pos.core;

public class CardException extends RuntimeException {
	public CardException(String message) {
		super(message);
	}
}
