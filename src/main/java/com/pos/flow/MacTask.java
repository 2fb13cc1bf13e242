/*
 * Computes a MAC over the given bytes with the PIN input device and passes the input followed by
 * the MAC to the driver's listener. CBC maps to the X99 algorithm and ECB to the ECB algorithm;
 * any exception is reported as error code 0.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.pininput.MacAlgorithm;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.pininput.PinInputLength;
import com.pos.sdk.util.ByteUtils;

class MacTask implements Runnable {

	public void run() {
		try {
			PinInputDevice pinInputDevice = (PinInputDevice) listener.cardReaderClient
					.getModule(CommandType.COMMON_PININPUT);

			MacAlgorithm algMode = null;
			switch (macAlgType) {
			case CBC:
				algMode = MacAlgorithm.MAC_X99;
				break;
			case ECB:
				algMode = MacAlgorithm.MAC_ECB;
				break;
			default:
				break;
			}

			byte[] macResult = pinInputDevice.calculateMac(algMode,
					new PinInputLength(19), data);
			// The callback gets data and MAC joined, so the caller must skip data.length bytes to
			// reach the MAC.
			listener.mainThreadListener.onResultBytes(ByteUtils.combine(data, macResult));
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.mainThreadListener.onError(0, "计算MAC错误");
		}
	}

	private final ReaderEmvL1.MacAlgType macAlgType;

	private final byte data[];

	final DeviceDriver listener;

	MacTask(DeviceDriver driver, ReaderEmvL1.MacAlgType algType,
			byte[] macData) {
		listener = driver;
		macAlgType = algType;
		data = macData;
	}
}
