/*
 * Replaces the serial number under tag 24337 in a slot's TLV field. It reads the field, removes
 * the old entry, puts the new bytes and writes the buffer back as a GBK string. On success it
 * echoes the accepted value through onSetSerialNo, and it reports a false write result or any
 * exception as error 105.
 */
package com.pos.flow;

import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

/**
 * 
 * 更新流水号
 * 
 */
class UpdateSerialNoTask implements Runnable {
	final DeviceDriver host;

	private final String serialNo;
	private final int slot;

	UpdateSerialNoTask(DeviceDriver host, String serialNo, int slot) {
		this.host = host;
		this.serialNo = serialNo;
		this.slot = slot;
	}

	@Override
	public void run() {
		try {

			// Only a non-null, six-character value that host.isNumeric accepts passes; for
			// example, "000042" is written, while "42" or null gives error 1 and leaves the field
			// untouched.
			if (this.serialNo != null && this.serialNo.length() == 6 && host.isNumeric(serialNo)) {
				byte[] info = this.host.readFieldBytes(slot, 0);
				TlvBuffer buf = ByteUtils.newTlvBuffer();
				buf.load(info);
				buf.remove(24337);
				// The new value is encoded with the platform default charset, while the buffer as
				// a whole is written back as GBK.
				buf.put(24337, this.serialNo.getBytes());
				if (this.host.writeFieldValue(slot, 0, new String(buf.toBytes(),
						"GBK"))) {
					host.mainThreadListener.onSetSerialNo(serialNo);
				} else {
					host.mainThreadListener.onError(105, "更新流水号发生异常");
				}
			} else {
				host.mainThreadListener.onError(1, "接口参数错误");
			}

		} catch (Exception e) {
			e.printStackTrace();
			host.mainThreadListener.onError(105, "更新流水号发生异常");
		}
	}
}
