// Stand-in for the vendor's com.pos.sdk.module.device.printer LineSetting (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum LineSetting {
	SINGLE, DOUBLE
}
