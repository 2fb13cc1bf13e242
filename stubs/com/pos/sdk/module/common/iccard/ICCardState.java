// Stand-in for the vendor's com.pos.sdk.module.common.iccard ICCardState (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

public enum ICCardState {
	NO_CARD, CARD_INSERTED, CARD_POWERED
}
