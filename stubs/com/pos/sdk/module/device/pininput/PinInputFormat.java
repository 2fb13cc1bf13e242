// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinInputFormat (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

public enum PinInputFormat {
	ISO9564_0
}
