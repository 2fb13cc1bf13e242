/*
 * Hands a PAN string to the ICC delegate when run, skipping the call if no delegate is set.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

/**
 * 查询PAN的回调
 */
public class PanCallback implements Runnable {
    final Me30Driver driver;
    /**
     * Forwarded without masking or formatting here.
     */
    final String pan;

    public PanCallback(final Me30Driver me30Driver, final String pan) {
        this.driver = me30Driver;
        this.pan = pan;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnPAN(this.pan);
        }
    }
}
