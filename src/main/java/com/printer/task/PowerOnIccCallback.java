/*
 * Delivers an ICC power-on result to the ICC delegate when run, if one is set: the success flag,
 * the KSN, the ATR string and the ATR length.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

public class PowerOnIccCallback implements Runnable {
    final Me30Driver driver;
    final boolean success;
    final String ksn;
    final String atr;
    /**
     * Given by the caller, not computed from atr here.
     */
    final int atrLength;

    public PowerOnIccCallback(final Me30Driver me30Driver, final boolean success, final String ksn, final String atr, final int atrLength) {
        this.driver = me30Driver;
        this.success = success;
        this.ksn = ksn;
        this.atr = atr;
        this.atrLength = atrLength;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnPowerOnIccResult(this.success, this.ksn, this.atr, this.atrLength);
        }
    }
}
