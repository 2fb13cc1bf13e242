/*
 * Refreshes the driver's battery level when the reader is connected, lets checkBattery update
 * batteryStatus, and posts that status unless it is null; with no connection it only reports the
 * disconnect.
 */
package com.b.ums.driver;

/**
 * 查询电量，电量低时通知
 */
class BatteryStatusTask implements Runnable {
    final Me30Driver driver;

    BatteryStatusTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        this.driver.batteryLevel = this.driver.readBatteryLevel();
        this.driver.checkBattery();
        if (this.driver.batteryStatus != null) {
            this.driver.postBatteryStatus(this.driver.batteryStatus);
        }
    }
}
