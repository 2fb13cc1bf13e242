/*
 * Runnable that delivers a captured print-info result to the driver's ICC delegate when run. If
 * the delegate is null at that moment, the result is dropped without error.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

public class PrintInfoCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.PrintInfoResult printInfoResult;

    public PrintInfoCallback(final Me30Driver me30Driver, final UMSSwipeBasic.PrintInfoResult printInfoResult) {
        this.driver = me30Driver;
        this.printInfoResult = printInfoResult;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnPrintInfoResult(this.printInfoResult);
        }
    }
}
