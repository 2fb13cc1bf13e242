// Stand-in for the vendor's com.pos.sdk.module.common.iccard ICCardSlot (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

public enum ICCardSlot {
	IC1
}
