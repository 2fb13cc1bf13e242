// Stand-in for the vendor's com.pos.sdk.module.device.printer FontSize (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum FontSize {
	NORMAL, DOUBLE
}
