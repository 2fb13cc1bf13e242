/*
 * Clears the offline record file "OffRecord" plus the given number by calling createRecordFile
 * with the same fixed arguments as the failed-record files. It reports
 * onClearOfflineFlowRecordSucc on success, or error 105 if anything throws.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

/**
 * 
 * 清空脱机交易流水记录
 * 
 */
class ClearOffRecordTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;

	ClearOffRecordTask(DeviceDriver host, int recordNo) {
		this.host = host;
		this.recordNo = recordNo;
	}

	@Override
	public void run() {
		try {
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			sd.createRecordFile("OffRecord" + this.recordNo, 1024, 0, 6, 100, 4);
			host.mainThreadListener.onClearOfflineFlowRecordSucc();
		} catch (Exception e) {
			host.mainThreadListener.onError(105, "清空流水记录发生异常");
			e.printStackTrace();
		}
	}
}
