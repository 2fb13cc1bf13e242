/*
 * Reads every record of the failed-offline file for a given number and converts each one to a
 * FlowRecord through the host. The whole list is delivered in one onListResult call, and any store
 * error is reported as 105.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.core.CommandType;
import com.pos.core.module.common.store.RecordStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 读取脱机失败交易流水列表
 * 
 */
class ListFailRecordsTask implements Runnable {
	final DeviceDriver host;
	private final int recordNo;

	ListFailRecordsTask(DeviceDriver host, int i) {
		this.host = host;
		this.recordNo = i;
	}
	
	@Override
	public void run() {
		try {
			int number = 0;
			RecordStore sd = (RecordStore) this.host.cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			// A failed count leaves number at 0, so a missing file yields an empty list instead of
			// an error.
			try {
				number = sd.getRecordCount("FailOffRCS" + this.recordNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<FlowRecord> fs = new ArrayList<FlowRecord>();
			if (number != 0) {
				// Indexes run from 1 up to number inclusive; for example, a count of 3 reads
				// records 1, 2 and 3.
				for (int i = 1; i <= number; i++) {
					byte[] records = sd.readRecord("FailOffRCS" + this.recordNo,
							i, new byte[] {}, new byte[] {});
					String sRecords = new String(records, "GBK");
					System.out.println(sRecords);
					// Each record is GBK text split on "|". The fields are copied into a 92-slot
					// array whose unused tail stays null before toFlowRecord maps them.
					String[] recs = sRecords.split("\\|");
					String[] n = new String[92];
					System.arraycopy(recs, 0, n, 0, recs.length);
					fs.add(host.toFlowRecord(n));
				}
				host.mainThreadListener.onListResult(fs);
			} else {
				fs = new ArrayList<FlowRecord>();
				host.mainThreadListener.onListResult(fs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "文件系统错误");
		}
	}
}
