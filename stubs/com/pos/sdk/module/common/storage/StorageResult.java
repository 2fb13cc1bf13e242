// Stand-in for the vendor's com.pos.sdk.module.common.storage StorageResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.storage;

public enum StorageResult {
	SUCCESS, FIEL_OS_ERROR, LENGTH_EXCEEDED
}
