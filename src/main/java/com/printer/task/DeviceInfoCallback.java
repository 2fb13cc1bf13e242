/*
 * Passes a device information table to the ICC delegate's onReturnDeviceInfo when run, skipping
 * the call if no delegate is set.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.Hashtable;

public class DeviceInfoCallback implements Runnable {
    final Me30Driver driver;
    /**
     * Raw Hashtable, passed on as the same reference.
     */
    final Hashtable deviceInfo;

    public DeviceInfoCallback(final Me30Driver me30Driver, final Hashtable deviceInfo) {
        this.driver = me30Driver;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnDeviceInfo(this.deviceInfo);
        }
    }
}
