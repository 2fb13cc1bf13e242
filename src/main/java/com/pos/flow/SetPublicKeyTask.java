/*
 * Installs one CA public key: the hex PukContent string is decoded and parsed as TLV, its tagged
 * fields are built into a CaPublicKey that is added under the RID from the same data, and success
 * or error code 0 goes to pbocStore.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.param.PukParam;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.CaPublicKey;
import com.pos.sdk.module.common.emv.EmvCardSet;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

class SetPublicKeyTask implements Runnable {

	public void run() {
		try {
			EmvCardSet emvCardSet = (EmvCardSet) listener.cardReaderClient
					.getModule(CommandType.COMMON_EMV);
			byte pukData[] = ByteUtils.hexToBytes((String) pukParam
					.getPukParam().get("PukContent"));

			TlvBuffer tlvBuffer = ByteUtils
					.newTlvBuffer();
			tlvBuffer.parse(pukData);

			byte[] RID = tlvBuffer.getValue(40710);
			byte[] value = tlvBuffer.getValue(40738);
			// The key index is the whole tag value read as one integer, whatever its length.
			int keyIndex = ByteUtils.bytesToInt(value, 0,
					value.length, true);

			// Algorithm and length are read by turning the bytes into hex text and parsing that as
			// decimal, so the byte 01 gives 1; a value containing hex letters throws and ends in
			// error code 0.
			int algorithm = Integer.valueOf(ByteUtils.bytesToHex(tlvBuffer
					.getValue(57094)));
			int length = Integer.valueOf(ByteUtils.bytesToHex(tlvBuffer
					.getValue(57095)));

			byte modulus[] = tlvBuffer.getValue(57090);
			byte exponent[] = tlvBuffer.getValue(57092);
			byte checksum[] = tlvBuffer.getValue(57091);
			// Decoded with the platform default charset.
			String validdate = new String(tlvBuffer.getValue(57093));

			emvCardSet.addPublicKey(RID, new CaPublicKey(keyIndex, algorithm, length, modulus, exponent, checksum, validdate));
			listener.pbocStore.onSetPublicKey();
			Log.d("dbg", "rid="+(String) pukParam.getPukParam().get("PukContent"));
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.pbocStore.onPbocError(0, "设置公钥失败");
		}
	}

	SetPublicKeyTask(DeviceDriver driver, PukParam param) {
		listener = driver;
		this.pukParam = param;
	}

	final DeviceDriver listener;

	private final PukParam pukParam;
}
