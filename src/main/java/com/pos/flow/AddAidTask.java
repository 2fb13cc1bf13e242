/*
 * Adds one EMV application entry: the hex string stored under aidContent in the parameter map is
 * decoded to bytes and passed to the EMV module, then success is reported through the driver's
 * pbocStore.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.AidParam;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.AidEntry;
import com.pos.sdk.module.common.emv.EmvCardSet;
import com.pos.sdk.util.ByteUtils;

class AddAidTask implements Runnable {

	public void run() {
		try {
			EmvCardSet emvCardSet = (EmvCardSet) listener.cardReaderClient
					.getModule(CommandType.COMMON_EMV);

			new AidEntry();

			emvCardSet.addAid(ByteUtils.hexToBytes((String) aidParam
					.getAidParam().get("aidContent")));
			listener.pbocStore.onAddAid();

		} catch (Exception exception) {
			exception.printStackTrace();
			listener.pbocStore.onPbocError(0, "添加AID失败");
		}
	}

	AddAidTask(DeviceDriver driver, AidParam aidParam) {
		listener = driver;
		this.aidParam = aidParam;
	}

	private final AidParam aidParam;

	final DeviceDriver listener;
}
