package com.printer.task;

import java.util.Hashtable;

class DeviceInfoCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable deviceInfo;

    DeviceInfoCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.deviceInfo = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnDeviceInfo(this.deviceInfo);
        }
    }
}
