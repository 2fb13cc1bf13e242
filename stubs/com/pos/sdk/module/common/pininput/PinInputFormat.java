// Stand-in for the vendor's com.pos.sdk.module.common.pininput PinInputFormat (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

public enum PinInputFormat {
	MKSK
}
