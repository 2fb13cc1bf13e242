package com.printer.task;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

/**
 * 电池电量低
 */
class BatteryLowCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.BatteryStatus batteryStatus;

    BatteryLowCallback(final Me30Driver me30Driver, final UMSSwipeBasic.BatteryStatus batteryStatus) {
        this.driver = me30Driver;
        this.batteryStatus = batteryStatus;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onBatteryLow(this.batteryStatus);
        }
    }
}
