/*
 * Removes every AID from the EMV module in one call, then reports success through pbocStore; any
 * exception is printed and reported as error code 0.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.EmvCardSet;

class ClearAidTask implements Runnable {

	public void run() {
		try {
			EmvCardSet emvCardSet = (EmvCardSet) listener.cardReaderClient
					.getModule(CommandType.COMMON_EMV);
			emvCardSet.clearAids();
			listener.pbocStore.onClearAids();
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.pbocStore.onPbocError(0, "清空AID失败");
		}
	}

	ClearAidTask(DeviceDriver driver) {
		listener = driver;
	}

	final DeviceDriver listener;
}
