// Stand-in for the vendor's com.pos.sdk.module.common.iccard ICCardModule (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

import java.util.Map;

public interface ICCardModule {
	Map<ICCardSlot, ICCardState> getCardStatus();
}
