// Stand-in for the vendor's com.pos.sdk.module.common.storage RecordStorage (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.storage;

import com.pos.sdk.CardException;
import com.pos.sdk.module.common.store.DataStoreDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The terminal's record files. Each file has a record length and two key fields (offset, length); a record is
 * read or updated by its number (from 1) or, with number 0, as the first one whose key fields start with the keys.
 */
public class RecordStorage implements DataStoreDevice, SecureStorage {
	private final Map<String, RecordFile> files = new HashMap<String, RecordFile>();

	/** Creates the file, or empties it. */
	public synchronized void createRecordFile(String name, int recordLength, int keyOffset, int keyLength,
			int key2Offset, int key2Length) {
		files.put(name, new RecordFile(recordLength, keyOffset, key2Offset));
	}

	public void createStore(String name, int recordLength, int keyOffset, int keyLength, int key2Offset, int key2Length) {
		createRecordFile(name, recordLength, keyOffset, keyLength, key2Offset, key2Length);
	}

	public void createRecord(String name, int recordLength, int keyOffset, int keyLength, int key2Offset, int key2Length) {
		createRecordFile(name, recordLength, keyOffset, keyLength, key2Offset, key2Length);
	}

	public void openStore(String name) {
		file(name);
	}

	public synchronized int getRecordCount(String name) {
		return file(name).records.size();
	}

	public int getRecordLength(String name) {
		return getRecordCount(name);
	}

	public synchronized StoreResult appendRecord(String name, byte[] data) {
		RecordFile file = files.get(name);
		if (file == null) {
			return StoreResult.FIEL_OS_ERROR;
		}
		if (data.length > file.recordLength) {
			return StoreResult.LENGTH_EXCEEDED;
		}
		file.records.add(data.clone());
		return StoreResult.SUCCESS;
	}

	public StorageResult writeRecord(String name, byte[] data) {
		return StorageResult.valueOf(appendRecord(name, data).name());
	}

	public synchronized byte[] readRecord(String name, int index, byte[] key, byte[] key2) {
		RecordFile file = file(name);
		return file.records.get(file.find(index, key, key2)).clone();
	}

	public synchronized StorageResult updateRecord(String name, int index, byte[] key, byte[] key2, byte[] data) {
		RecordFile file = file(name);
		int found = file.find(index, key, key2);
		if (data.length > file.recordLength) {
			return StorageResult.LENGTH_EXCEEDED;
		}
		file.records.set(found, data.clone());
		return StorageResult.SUCCESS;
	}

	private RecordFile file(String name) {
		RecordFile file = files.get(name);
		if (file == null) {
			throw new CardException("no record file " + name);
		}
		return file;
	}

	private static class RecordFile {
		final int recordLength;
		final int keyOffset;
		final int key2Offset;
		final List<byte[]> records = new ArrayList<byte[]>();

		RecordFile(int recordLength, int keyOffset, int key2Offset) {
			this.recordLength = recordLength;
			this.keyOffset = keyOffset;
			this.key2Offset = key2Offset;
		}

		int find(int index, byte[] key, byte[] key2) {
			if (index > 0 && index <= records.size()) {
				return index - 1;
			}
			for (int i = 0; index == 0 && i < records.size(); i++) {
				if (startsWith(records.get(i), keyOffset, key) && startsWith(records.get(i), key2Offset, key2)) {
					return i;
				}
			}
			throw new CardException("no such record");
		}

		static boolean startsWith(byte[] record, int offset, byte[] key) {
			for (int j = 0; j < key.length; j++) {
				if (offset + j >= record.length || record[offset + j] != key[j]) {
					return false;
				}
			}
			return true;
		}
	}
}
