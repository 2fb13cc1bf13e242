// Stand-in for the vendor's com.pos.core.module.api.cardreader CardReaderDevice (Bluetooth POS SDK, not served).
package com.pos.core.module.api.cardreader;

import com.pos.core.CommandType;
import com.pos.sdk.event.ResultListener;
import java.util.concurrent.TimeUnit;

/** Reports the card found through ResultListener.onCardRead. */
public interface CardReaderDevice {
	void openCardReader(CommandType[] types, int timeout, TimeUnit unit, String prompt, ResultListener listener);
}
