// Stand-in for the vendor's com.pos.driver.command.pinpad EncryptRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.driver.flow.crypto.DataEncryptor;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.Algorithm;
import com.pos.sdk.module.device.pininput.PinInputLength;

/** Encrypts data under the key of a slot (ECB). */
public class EncryptRequest extends Message {
	private final PinInputLength slot;
	private final byte[] data;

	public EncryptRequest(PinInputLength slot, Algorithm algorithm, byte[] data, byte[] iv) {
		this.slot = slot;
		this.data = data;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		return new EncryptResponse(DataEncryptor.encrypt(pinPad(terminal).key(slot.getValue()), data));
	}
}
