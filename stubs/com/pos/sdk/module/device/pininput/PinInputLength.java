// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinInputLength (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** The key slot a PIN pad operation uses. */
public class PinInputLength extends com.pos.sdk.module.common.pin.PinInputLength {
	public PinInputLength(int slot) {
		super(slot);
	}
}
