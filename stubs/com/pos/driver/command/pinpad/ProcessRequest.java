// Stand-in for the vendor's com.pos.driver.command.pinpad ProcessRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.pininput.PinInputLength;
import com.pos.sdk.module.device.pininput.ProcessType;

/** Computes the MAC of data under the key of a slot. */
public class ProcessRequest extends Message {
	private final ProcessType type;
	private final PinInputLength slot;
	private final byte[] data;

	public ProcessRequest(ProcessType type, PinInputLength slot, byte[] data) {
		this.type = type;
		this.slot = slot;
		this.data = data;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		return new ProcessResponse(pinPad(terminal).mac(slot.getValue(), type == ProcessType.MAC_X99, data));
	}
}
