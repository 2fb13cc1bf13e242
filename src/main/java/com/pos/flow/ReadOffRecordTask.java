/*
 * Reads the record at the given index from the "OffRecord" file for a given number and parses it
 * the same way as the failed-offline readers. The result is reported through
 * onGetOfflineFlowRecord, and any exception as error 105. ListFailRecordsTask numbers records from
 * 1 in its own file.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

/**
 * 
 * 读取脱机交易流水记录
 * 
 */
class ReadOffRecordTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;
	private final int index;

	ReadOffRecordTask(DeviceDriver host, int i, int j) {
		this.host = host;
		this.recordNo = i;
		this.index = j;
	}

	@Override
	public void run() {
		try {
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			byte[] records = sd.readRecord("OffRecord" + recordNo, index,
					new byte[] {}, new byte[] {});
			String sRecords = new String(records, "GBK");
			System.out.println(sRecords);
			String[] recs = sRecords.split("\\|");
			String[] n = new String[92];
			System.arraycopy(recs, 0, n, 0, recs.length);
			host.mainThreadListener.onGetOfflineFlowRecord(this.host.toFlowRecord(n));
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "文件系统错误");
		}

	}
}
