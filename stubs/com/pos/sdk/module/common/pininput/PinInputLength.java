// Stand-in for the vendor's com.pos.sdk.module.common.pininput PinInputLength (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

public class PinInputLength extends com.pos.sdk.module.common.pin.PinInputLength {
	public PinInputLength(int value) {
		super(value);
	}
}
