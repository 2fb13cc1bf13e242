// Stand-in for the vendor's com.pos.util.bluetooth AddressValidator (Bluetooth POS SDK, not served).
package com.pos.util.bluetooth;

/** Checks a Bluetooth address (six hex pairs separated by colons). */
public class AddressValidator {
	public static boolean isValid(String address) {
		return address != null && address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
	}
}
