// Stand-in for the vendor's com.pos.sdk.module.common.pin PinCipherMode (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pin;

public enum PinCipherMode {
	ECB
}
