// Stand-in for the vendor's com.pos.sdk.module.device.pininput Algorithm (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** Cipher mode of the PIN pad's encryption (triple DES). */
public enum Algorithm {
	ECB
}
