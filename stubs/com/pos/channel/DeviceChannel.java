// Stand-in for the vendor's com.pos.channel DeviceChannel (Bluetooth POS SDK, not served).
package com.pos.channel;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;

/** The link to a terminal's PIN pad and printer. */
public class DeviceChannel {
	private final BridgeDriver terminal;

	public DeviceChannel(BridgeDriver terminal) {
		this.terminal = terminal;
	}

	Message transmit(Message message, long millis) {
		return message.answer(terminal, millis);
	}
}
