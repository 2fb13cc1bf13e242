/*
 * Replaces the batch number under tag 24336 in a slot's TLV field. It reads the field, removes the
 * old entry, puts the new GBK bytes, and writes the whole buffer back as a GBK string. Success is
 * reported with onFinishSucc, and a false write result or any exception as error 105.
 */
package com.pos.flow;

import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

/**
 * 
 * 更新批次号
 * 
 */
class UpdateBatchNoTask implements Runnable {
	final DeviceDriver host;

	private final String batchNo;
	private final int slot;

	UpdateBatchNoTask(DeviceDriver host, String batchNo, int slot) {
		this.host = host;
		this.batchNo = batchNo;
		this.slot = slot;
	}

	@Override
	public void run() {
		try {
			
			// Only a non-null, six-character value that host.isNumeric accepts is written, such as
			// "000123". Anything else returns error 1 without reading or changing the field.
			if (this.batchNo != null && this.batchNo.length() == 6 && host.isNumeric(this.batchNo)) {
				byte[] info = this.host.readFieldBytes(slot, 0);
				TlvBuffer buf = ByteUtils.newTlvBuffer();
				buf.load(info);
				buf.remove(24336);
				buf.put(24336, this.batchNo.getBytes("GBK"));
				if (this.host.writeFieldValue(slot, 0, new String(buf.toBytes(),
						"GBK"))) {
					host.mainThreadListener.onFinishSucc();
				} else {
					host.mainThreadListener.onError(105, "读取更新发生异常");
				}
			} else {
				host.mainThreadListener.onError(1, "接口参数错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "读取更新发生异常");
		}
	}
}
