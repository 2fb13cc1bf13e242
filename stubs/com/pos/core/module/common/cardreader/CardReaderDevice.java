// Stand-in for the vendor's com.pos.core.module.common.cardreader CardReaderDevice (Bluetooth POS SDK, not served).
package com.pos.core.module.common.cardreader;

import com.pos.core.CommandType;
import com.pos.core.event.ResultListener;
import java.util.concurrent.TimeUnit;

public interface CardReaderDevice {
	void readCard(CommandType[] types, int timeout, TimeUnit unit, String prompt, ResultListener<CardReadResult> listener, int mode);
}
