// Stand-in for the vendor's com.pos.driver.command.pinpad DecryptRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.driver.flow.crypto.KeyCipher;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.Algorithm;
import com.pos.sdk.module.device.pininput.PinInputLength;

/** Decrypts data under the key of a slot (ECB). */
public class DecryptRequest extends Message {
	private final PinInputLength slot;
	private final byte[] data;

	public DecryptRequest(PinInputLength slot, Algorithm algorithm, byte[] data, byte[] iv) {
		this.slot = slot;
		this.data = data;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		return new DecryptResponse(KeyCipher.transform(pinPad(terminal).key(slot.getValue()), data));
	}
}
