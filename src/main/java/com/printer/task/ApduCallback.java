package com.printer.task;

import com.b.ums.driver.Me30Driver;

public class ApduCallback implements Runnable {
    final Me30Driver driver;
    final boolean success;
    final String apdu;
    final int apduLength;

    public ApduCallback(final Me30Driver me30Driver, final boolean z, final String str, final int i) {
        this.driver = me30Driver;
        this.success = z;
        this.apdu = str;
        this.apduLength = i;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnApduResult(this.success, this.apdu, this.apduLength);
        }
    }
}
