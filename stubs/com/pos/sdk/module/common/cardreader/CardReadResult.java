// Stand-in for the vendor's com.pos.sdk.module.common.cardreader CardReadResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.cardreader;

import com.pos.sdk.CommandType;
import com.pos.sdk.event.DeviceEvent;

/** The kinds of card the reader found; none when the read was cancelled. */
public class CardReadResult implements DeviceEvent {
	private final CommandType[] types;

	public CardReadResult(CommandType... types) {
		this.types = types;
	}

	public CommandType[] getCardTypes() {
		return types;
	}

	public CommandType[] getCommandTypes() {
		return types;
	}
}
