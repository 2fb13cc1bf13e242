// Stand-in for the vendor's com.printer.sdk PinEntryResult (device SDK, not served): what the PIN pad returns.
package com.printer.sdk.device.module.pin;

import com.printer.sdk.event.ResultEvent;

public class PinEntryResult implements ResultEvent {
    private final byte[] pinBlock;
    private final byte[] ksn;
    private final boolean canceled;
    private final Exception error;

    public PinEntryResult(byte[] pinBlock, byte[] ksn, boolean canceled, Exception error) {
        this.pinBlock = pinBlock;
        this.ksn = ksn;
        this.canceled = canceled;
        this.error = error;
    }

    public boolean isSuccess() {
        return pinBlock != null;
    }

    public boolean isUserCanceled() {
        return canceled;
    }

    public boolean isFailed() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
