/*
 * Runnable that forwards a battery-low status to the driver's ICC delegate. The status is captured
 * at construction so it can be delivered later, and nothing happens if no delegate is set.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

/**
 * 电池电量低
 */
public class BatteryLowCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.BatteryStatus batteryStatus;

    public BatteryLowCallback(final Me30Driver me30Driver, final UMSSwipeBasic.BatteryStatus batteryStatus) {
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
