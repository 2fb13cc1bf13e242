// Stand-in for the vendor's com.pos.sdk.module.common.pininput KeyLoadMode (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

/** A master key is loaded in plain. */
public enum KeyLoadMode {
	ENCRYPT_TMK
}
