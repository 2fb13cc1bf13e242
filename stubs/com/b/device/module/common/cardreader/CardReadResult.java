// Stand-in for the vendor's com.b.device CardReadResult (ME30 device SDK, not served).
package com.b.device.module.common.cardreader;

import com.b.device.CommandType;
import com.printer.sdk.event.ResultEvent;

public class CardReadResult implements ResultEvent {
    private final CommandType[] openedModules;
    private final boolean canceled;
    private final Exception exception;

    public CardReadResult(CommandType[] openedModules, boolean canceled, Exception exception) {
        this.openedModules = openedModules;
        this.canceled = canceled;
        this.exception = exception;
    }

    public CommandType[] getOpenedModules() {
        return openedModules;
    }

    public boolean isSuccess() {
        return exception == null && !canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Exception getException() {
        return exception;
    }
}
