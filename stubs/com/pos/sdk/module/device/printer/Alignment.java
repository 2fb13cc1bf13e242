// Stand-in for the vendor's com.pos.sdk.module.device.printer Alignment (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
