/*
 * Forwards a device check result to the ICC delegate when run; with no delegate set, the result is
 * dropped.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

public class CheckDeviceCallback implements Runnable {
    final Me30Driver driver;
    final boolean success;

    public CheckDeviceCallback(final Me30Driver me30Driver, final boolean success) {
        this.driver = me30Driver;
        this.success = success;
    }

    @Override
    public void run() {
        // The delegate is looked up at run time.
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnCheckDeviceResult(this.success);
        }
    }
}
