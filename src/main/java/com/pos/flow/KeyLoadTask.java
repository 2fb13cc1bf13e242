/*
 * Loads a key into the PIN input device and reports the outcome through the driver's main-thread
 * listener, choosing the path by key type. Master keys are transformed with KeyCipher and loaded
 * encrypted. The master-control type is stored as a TLV parameter on the reader client. Other
 * types are loaded as working keys and checked against the expected KCV. Any exception ends in an
 * error callback with code 0.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.pos.driver.flow.crypto.KeyCipher;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.pininput.KeyLoadMode;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.pininput.WorkingKeyType;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

class KeyLoadTask implements Runnable {

	public void run() {
		try {
			// Rejects a negative index or version, and key hex whose length is not a multiple of
			// 16 characters, with error code 1. For example, 32 hex characters pass and 24 fail.
			if (keyIndex < 0 || keyVersion < 0
					|| (keyData.length() % 0x10) != 0) {
				listener.mainThreadListener.onError(1, "接口参数错误");
			} else {
				PinInputDevice pinInputDevice = (PinInputDevice) listener.cardReaderClient
						.getModule(CommandType.COMMON_PININPUT);

				if (keyType == ReaderEmvL1.KeyType.MASTER) {
					String defaultEnvKey = "YOUR_16_BYTE_KEY";
					byte[] mainKey = KeyCipher.transform(defaultEnvKey.getBytes(),
							ByteUtils.hexToBytes(keyData));

					// Only the first 16 bytes of the transformed key are loaded; a shorter result
					// makes arraycopy throw into the generic error path.
					byte[] mainKeyData = new byte[0x10];
					System.arraycopy(mainKey,0, mainKeyData, 0, mainKeyData.length);
					Log.d("NewlandDevice", (new StringBuilder("主密钥索引：")).append(keyIndex).toString());

					// Device slots are offset by 0x20, so keyIndex 3 loads into slot 0x23; working
					// keys use the same offset.
					byte by[] = pinInputDevice.loadMainKey(
							KeyLoadMode.ENCRYPT_TMK,
							keyIndex + 0x20, mainKeyData);
					Log.d("dbg", ByteUtils.bytesToHex(by));
					listener.mainThreadListener.onGetKeySucc();

				} else if (keyType == ReaderEmvL1.KeyType.MASTER_CONTROL) {
					TlvBuffer buffer = ByteUtils
							.newTlvBuffer();
					buffer.setValue(
							0x5f34,
							ByteUtils.hexToBytes(keyData));
					listener.cardReaderClient.setTlvParams(buffer);
					listener.mainThreadListener.onGetKeySucc();

				} else {
					WorkingKeyType pinInputType = null;
					int usageMode = 2;
					String _keyData = keyData;

					switch (keyType) {
					case PIN:
						pinInputType = WorkingKeyType.PININPUT;
						usageMode = 17;
						break;
					case TRACK:
						pinInputType = WorkingKeyType.DATAENCRYPT;
						usageMode = 18;
						break;
					case MAC:
						pinInputType = WorkingKeyType.MAC;
						usageMode = 19;
						// MAC keys are cut to their first 16 hex characters, which is 8 bytes.
						_keyData = keyData.substring(0, 16);
						break;
					default:
						break;
					}

					byte[] workKey = ByteUtils.hexToBytes(_keyData);
					byte[] workKcv = pinInputDevice.loadWorkingKey(pinInputType,
							keyIndex + 0x20,
							usageMode, workKey);
					String compKcv  = listener.bytesToHex(workKcv);
					Log.i("dbg","kcv"+compKcv);
					// Only the first 8 hex characters of the returned KCV are compared,
					// case-sensitively, with the expected kcv.
					if(compKcv.substring(0, 8).equals(kcv)){
						listener.mainThreadListener.onGetKeySucc();
					}else{
						listener.mainThreadListener.onError(0, "工作密钥kcv校验失败");
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.mainThreadListener.onError(0, "密钥加载失败");
		}
	}

	KeyLoadTask(DeviceDriver driver, int keyIndex, int keyVersion,
			String keyData, ReaderEmvL1.KeyType keyType, String kcv) {
		listener = driver;
		this.keyIndex = keyIndex;
		this.keyVersion = keyVersion;
		this.keyData = keyData;
		this.keyType = keyType;
		this.kcv = kcv;
	}

	final DeviceDriver listener;

	private final int keyIndex;

	private final int keyVersion;

	private final String keyData;

	private final ReaderEmvL1.KeyType keyType;

	private final String kcv;
}
