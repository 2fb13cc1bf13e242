/*
 * Fetches one record from the failed-offline file for a given number by calling readRecord with
 * index 0 and the caller's content bytes as its third argument. The result is parsed as GBK
 * "|"-separated fields into a 92-slot array, turned into a FlowRecord and delivered through
 * onRecordResult. Any exception, including one from a null content, is reported as error 105.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

/**
 * 
 * 查询交易流水
 * 
 */
class QueryFailRecordTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;
	private final String content;

	QueryFailRecordTask(DeviceDriver host, int recordNo, String content) {
		this.host = host;
		this.recordNo = recordNo;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			byte[] records = sd.readRecord("FailOffRCS" + recordNo, 0,
					content.getBytes(), new byte[] {});
			String sRecords = new String(records, "GBK");
			System.out.println(sRecords);
			String[] recs = sRecords.split("\\|");
			String[] n = new String[92];
			System.arraycopy(recs, 0, n, 0, recs.length);
			host.mainThreadListener.onRecordResult(this.host.toFlowRecord(n));
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "文件系统错误");
		}
	}
}
