// Stand-in for the vendor's com.pos.sdk.module.device.printer PrintMode (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum PrintMode {
	NORMAL, REVERSE
}
