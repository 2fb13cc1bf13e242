// Stand-in for the vendor's com.pos.sdk.module.common.pin PinInputFormat (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pin;

public enum PinInputFormat {
	MKSK
}
