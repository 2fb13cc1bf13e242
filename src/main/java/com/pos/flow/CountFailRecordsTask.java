/*
 * Reports the record count of the failed-offline file for a given number through onGetIntStatus.
 * Error 105 is reported only when the failure happens outside the inner count.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

/**
 * 
 * 读取脱机失败交易流水总数
 * 
 */
class CountFailRecordsTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;

	CountFailRecordsTask(DeviceDriver host, int i) {
		this.host = host;
		this.recordNo = i;
	}

	@Override
	public void run() {
		try {
			int count = 0;
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			// If counting throws, the file is treated as missing: it is created and count stays 0,
			// so a first call reports 0 rather than an error.
			try {
				count = sd.getRecordCount("FailOffRCS" + recordNo);
			} catch (Exception e) {
				e.printStackTrace();
				sd.createRecordFile("FailOffRCS" + recordNo, 1024, 0, 6, 100, 4);
			}
			host.mainThreadListener.onGetIntStatus(count);
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "失败脱机流水记录数读取错误");
		}
	}
}
