// Stand-in for the vendor's com.pos.sdk.module.device.pininput InputAction (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** How the holder ended a PIN entry. */
public enum InputAction {
	ENSURE, CANCEL
}
