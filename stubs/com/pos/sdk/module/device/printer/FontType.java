// Stand-in for the vendor's com.pos.sdk.module.device.printer FontType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum FontType {
	ASCII, CHINESE
}
