/*
 * Deletes one AID, given as a hex string, from the EMV module and reports the outcome through the
 * driver's pbocStore.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.EmvCardSet;
import com.pos.sdk.util.ByteUtils;

class DeleteAidTask implements Runnable {

	public void run() {
		try {
			// A null or empty AID is rejected with error code 1 before the module is touched;
			// failures after that point use code 0.
			if (aidHex == null || aidHex.equals("")) {
				listener.pbocStore.onPbocError(1, "接口参数错误");
			} else {
				EmvCardSet emvCardSet = (EmvCardSet) listener.cardReaderClient
						.getModule(CommandType.COMMON_EMV);
				System.out.println(aidHex);
				emvCardSet.deleteAid(ByteUtils.hexToBytes(aidHex));
				listener.pbocStore.onDeleteAid();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.pbocStore.onPbocError(0, "删除AID失败");
		}
	}

	DeleteAidTask(DeviceDriver driver, String aid) {
		listener = driver;
		aidHex = aid;
	}

	final DeviceDriver listener;

	private final String aidHex;
}
