// Stand-in for the vendor's com.pos.core.module.common.store StoreResult (Bluetooth POS SDK, not served).
package com.pos.core.module.common.store;

public enum StoreResult {
	SUCCESS, FIEL_OS_ERROR, LENGTH_EXCEEDED
}
