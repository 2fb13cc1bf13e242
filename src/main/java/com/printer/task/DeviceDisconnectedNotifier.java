/*
 * Runnable that tells the driver's ICC delegate the device has disconnected, and does nothing if
 * the delegate is null at run time.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

public class DeviceDisconnectedNotifier implements Runnable {
    final Me30Driver driver;

    public DeviceDisconnectedNotifier(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onDeviceDisconnected();
        }
    }
}
