// Stand-in for the vendor's com.pos.core.module.common.store RecordStore (Bluetooth POS SDK, not served).
package com.pos.core.module.common.store;

import com.pos.sdk.module.common.storage.RecordStorage;

/** The terminal's record files, seen through the core package. */
public class RecordStore {
	private final RecordStorage files;

	public RecordStore(RecordStorage files) {
		this.files = files;
	}

	public void createRecordFile(String name, int recordLength, int keyOffset, int keyLength, int key2Offset,
			int key2Length) {
		files.createRecordFile(name, recordLength, keyOffset, keyLength, key2Offset, key2Length);
	}

	public StoreResult appendRecord(String name, byte[] data) {
		return StoreResult.valueOf(files.appendRecord(name, data).name());
	}

	public int getRecordCount(String name) {
		return files.getRecordCount(name);
	}

	public byte[] readRecord(String name, int index, byte[] key, byte[] key2) {
		return files.readRecord(name, index, key, key2);
	}
}
