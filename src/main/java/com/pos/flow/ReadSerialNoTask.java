/*
 * Loads the TLV data in the host field for a slot and reports the value under tag 24337 through
 * onReadSerialNo; UpdateSerialNoTask writes that tag. Unlike the batch number, these bytes are
 * decoded with the platform default charset. Errors are reported as 105.
 */
package com.pos.flow;

import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

/**
 * 
 * 读取流水号
 * 
 */
class ReadSerialNoTask implements Runnable {
	final DeviceDriver host;

	private final int slot;

	ReadSerialNoTask(DeviceDriver host, int slot) {
		this.host = host;
		this.slot = slot;
	}

	@Override
	public void run() {
		try {
			byte[] info = this.host.readFieldBytes(slot, 0);
			TlvBuffer buf = ByteUtils.newTlvBuffer();
			buf.load(info);
			String value = new String(buf.getValue(24337));
			host.mainThreadListener.onReadSerialNo(value);
		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "读取流水号发生异常");
		}
	}
}
