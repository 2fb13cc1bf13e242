// Stand-in for the vendor's com.pos.core.module.common.cardreader CardReadResult (Bluetooth POS SDK, not served).
package com.pos.core.module.common.cardreader;

import com.pos.core.CommandType;

public class CardReadResult {
	private final CommandType[] types;

	public CardReadResult(CommandType... types) {
		this.types = types;
	}

	public CommandType[] getCardTypes() {
		return types;
	}
}
