// Stand-in for the vendor's com.pos.driver.command.pinpad LoadWorkingKeyRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.module.device.pininput.WorkingKeyType;

/** Loads a working key, encrypted under a master key, into a slot (01: no such master key). */
public class LoadWorkingKeyRequest extends Message {
	private final int masterIndex;
	private final int slot;
	private final byte[] key;

	public LoadWorkingKeyRequest(WorkingKeyType type, int masterIndex, int slot, byte[] key) {
		this.masterIndex = masterIndex;
		this.slot = slot;
		this.key = key;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		try {
			return new LoadWorkingKeyResponse("00", pinPad(terminal).storeKey(slot, masterIndex, key));
		} catch (CardException e) {
			return new LoadWorkingKeyResponse("01", null);
		}
	}
}
