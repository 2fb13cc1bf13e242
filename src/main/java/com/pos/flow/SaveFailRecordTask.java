/*
 * Appends one FlowRecord to the failed-offline file for a given number. The host serializes the
 * record to text, which is stored as GBK bytes.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;
import com.pos.core.module.common.store.StoreResult;

/**
 * 
 * 保存脱机失败交易流水
 * 
 */
class SaveFailRecordTask implements Runnable {
	final DeviceDriver host;

	private final int recordNo;
	private final FlowRecord record;

	SaveFailRecordTask(DeviceDriver host, int recordNo, FlowRecord record) {
		this.host = host;
		this.recordNo = recordNo;
		this.record = record;
	}

	@Override
	public void run() {
		try {

			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			// The count is thrown away; it only probes whether the file exists. A throw triggers
			// createRecordFile, so that appendRecord has a file to write to.
			try {
				sd.getRecordCount("FailOffRCS" + recordNo);
			} catch (Exception e) {
				e.printStackTrace();
				sd.createRecordFile("FailOffRCS" + recordNo, 1024, 0, 6, 100, 4);
			}
			String sRecord = this.host.serializeRecord(record);
			StoreResult result = sd.appendRecord("FailOffRCS" + recordNo,
					sRecord.getBytes("GBK"));
			// SUCCESS reports onFinishSucc and FIEL_OS_ERROR reports error 105. Every other store
			// result is reported as 106, a record-length overrun.
			if (result == StoreResult.SUCCESS) {
				this.host.mainThreadListener.onFinishSucc();
			} else if (result == StoreResult.FIEL_OS_ERROR) {
				this.host.mainThreadListener.onError(105, "文件系统错误");
			} else {
				this.host.mainThreadListener.onError(106, "记录长度超限");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.host.mainThreadListener.onError(105, "文件系统错误");
		}
	}
}
