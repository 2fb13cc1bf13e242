// Stand-in for the vendor's com.pos.driver.command.pinpad LoadMainKeyRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.MasterKeyType;

/** Loads a master key, in plain, into a slot. */
public class LoadMainKeyRequest extends Message {
	private final int index;
	private final byte[] key;

	public LoadMainKeyRequest(MasterKeyType type, int index, byte[] key) {
		this(type, index, key, 0);
	}

	public LoadMainKeyRequest(MasterKeyType type, int index, byte[] key, int checkMode) {
		this.index = index;
		this.key = key;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		return new LoadMainKeyResponse("00", pinPad(terminal).storeKey(index, -1, key));
	}
}
