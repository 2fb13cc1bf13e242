/*
 * Delivers an APDU exchange result to the ICC delegate when run: the success flag, the response
 * string and its length, forwarded as given.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

public class ApduCallback implements Runnable {
    final Me30Driver driver;
    final boolean success;
    final String apdu;
    /**
     * Supplied by the caller separately and not derived from apdu here.
     */
    final int apduLength;

    public ApduCallback(final Me30Driver me30Driver, final boolean success, final String apdu, final int apduLength) {
        this.driver = me30Driver;
        this.success = success;
        this.apdu = apdu;
        this.apduLength = apduLength;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnApduResult(this.success, this.apdu, this.apduLength);
        }
    }
}
