// Stand-in for the vendor's com.pos.sdk.module.common.emv QpbocService (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Contactless (qPBOC) e-cash. */
public interface QpbocService {
	EmvResult startQpboc(int transType, BigDecimal amount, long timeout, TimeUnit unit);
}
