// Stand-in for the vendor's com.b.device CardReaderDevice (ME30 device SDK, not served): waits for a card on the opened readers.
package com.b.device.module.common.cardreader;

import com.b.device.CommandType;
import com.printer.sdk.event.ResultListener;

import java.util.concurrent.TimeUnit;

public interface CardReaderDevice {
    void openCardReader(CommandType[] readers, Integer timeout, TimeUnit unit, String prompt, ResultListener listener);

    void cancelCardReader();

    void closeCardReader();
}
