// Stand-in for the vendor's com.pos.sdk.module.common.cardreader CardReaderDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.cardreader;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CommandType;
import com.pos.sdk.event.ResultListener;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The card reader: shows the prompt and waits for a card of the kinds asked for (CardException after the
 * timeout); reports its kind, or no kind when the read is cancelled.
 */
public class CardReaderDevice implements com.pos.core.module.api.cardreader.CardReaderDevice,
		com.pos.core.module.common.cardreader.CardReaderDevice {
	private final BridgeDriver device;

	public CardReaderDevice(BridgeDriver device) {
		this.device = device;
	}

	private CommandType[] read(CommandType[] kinds, long millis, String prompt) {
		device.showMessage(prompt, 0);
		BridgeDriver.Card card = device.waitCard(Arrays.asList(kinds), millis);
		return card == null ? new CommandType[0] : new CommandType[] { card.type };
	}

	private CommandType[] read(com.pos.core.CommandType[] kinds, long millis, String prompt) {
		CommandType[] sdkKinds = new CommandType[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			sdkKinds[i] = CommandType.valueOf(kinds[i].name());
		}
		return read(sdkKinds, millis, prompt);
	}

	public void openCardReader(CommandType[] kinds, long timeout, TimeUnit unit, String prompt, ResultListener listener) {
		listener.onEvent(new CardReadResult(read(kinds, unit.toMillis(timeout), prompt)), listener.getHandler());
	}

	public void openCardReader(com.pos.core.CommandType[] kinds, int timeout, TimeUnit unit, String prompt,
			ResultListener listener) {
		listener.onCardRead(new CardReadResult(read(kinds, unit.toMillis(timeout), prompt)), listener.getHandler());
	}

	public void readCard(com.pos.core.CommandType[] kinds, int timeout, TimeUnit unit, String prompt,
			com.pos.core.event.ResultListener<com.pos.core.module.common.cardreader.CardReadResult> listener, int mode) {
		CommandType[] found = read(kinds, unit.toMillis(timeout), prompt);
		com.pos.core.CommandType[] coreFound = new com.pos.core.CommandType[found.length];
		for (int i = 0; i < found.length; i++) {
			coreFound[i] = com.pos.core.CommandType.valueOf(found[i].name());
		}
		listener.onResult(new com.pos.core.module.common.cardreader.CardReadResult(coreFound), listener.getHandler());
	}

	public void cancelCardRead() {
		device.cancel();
	}
}
