/*
 * Passes firmware upgrade info and a progress string to the ICC delegate when run; each instance
 * carries one progress report and does nothing without a delegate.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

public class UpgradeProgressCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo;
    /**
     * Kept as a String and forwarded unchanged; no numeric parsing happens here.
     */
    final String progress;

    public UpgradeProgressCallback(final Me30Driver me30Driver, final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, final String progress) {
        this.driver = me30Driver;
        this.upgradeFirmwareInfo = upgradeFirmwareInfo;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnUpgradeFirmwareProgress(this.upgradeFirmwareInfo, this.progress);
        }
    }
}
