// Stand-in for the vendor's com.pos.sdk.module.common.store DataStoreDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.store;

import com.pos.sdk.module.common.storage.StorageResult;
import com.pos.sdk.module.common.storage.StoreResult;

/** Keyed record stores. */
public interface DataStoreDevice {
	void createStore(String name, int recordLength, int keyOffset, int keyLength, int key2Offset, int key2Length);
	void openStore(String name);
	StoreResult appendRecord(String name, byte[] data);
	byte[] readRecord(String name, int index, byte[] key, byte[] key2);
	StorageResult updateRecord(String name, int index, byte[] key, byte[] key2, byte[] data);
}
