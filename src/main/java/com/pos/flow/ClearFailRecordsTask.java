/*
 * Clears the failed-offline record file for a given number by calling createRecordFile on
 * "FailOffRCS" plus that number through the store module. It reports onFinishSucc on success, or
 * error 105 if anything throws.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

/**
 * 
 * 清空脱机失败交易流水记录
 * 
 */
class ClearFailRecordsTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;

	ClearFailRecordsTask(DeviceDriver host, int recordNo) {
		this.host = host;
		this.recordNo = recordNo;
	}

	@Override
	public void run() {
		try {
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			sd.createRecordFile("FailOffRCS" + this.recordNo, 1024, 0, 6, 100, 4);
			host.mainThreadListener.onFinishSucc();
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "清除失败脱机流水失败");
		}
	}
}
