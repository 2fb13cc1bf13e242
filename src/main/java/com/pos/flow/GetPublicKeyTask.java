/*
 * Fetches a stored CA public key for a hex RID and key index from the EMV module, converts the
 * returned bytes back to hex, and delivers them wrapped in a PukParam to pbocStore.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.PukParam;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.EmvCardSet;
import com.pos.sdk.util.ByteUtils;

class GetPublicKeyTask implements Runnable {

	public void run() {
		try {
			EmvCardSet emvCardSet = (EmvCardSet) listener.cardReaderClient
					.getModule(CommandType.COMMON_EMV);
			byte[] key = emvCardSet.getPublicKey(ByteUtils.hexToBytes(pukHex),
					keyIndex);
			PukParam param = new PukParam();
			param.setPukContent(ByteUtils.bytesToHex(key));
			listener.pbocStore.onGetPublicKey(param);
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.pbocStore.onPbocError(0, "获取公钥失败");
		}
	}

	GetPublicKeyTask(DeviceDriver driver, String rid,
			byte index) {
		listener = driver;
		pukHex = rid;
		keyIndex = index;
	}

	final DeviceDriver listener; 

	private final String pukHex;

	private final byte keyIndex;
}
