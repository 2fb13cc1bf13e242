// Stand-in for the vendor's com.pos.sdk.module.common.iccard IcCardSlot (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

public enum IcCardSlot {
	IC1
}
