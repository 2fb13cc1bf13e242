// Stand-in for the vendor's com.pos.sdk.module.common.iccard IcCardStatus (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

public enum IcCardStatus {
	NO_CARD, CARD_INSERTED
}
