// Stand-in for the vendor's com.pos.sdk.module.common.storage SecureStorage (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.storage;

/** Secure record files (signatures). */
public interface SecureStorage {
	void createRecord(String name, int recordLength, int keyOffset, int keyLength, int key2Offset, int key2Length);
	StorageResult writeRecord(String name, byte[] data);
	int getRecordLength(String name);
	byte[] readRecord(String name, int index, byte[] key, byte[] key2);
	StorageResult updateRecord(String name, int index, byte[] key, byte[] key2, byte[] data);
}
