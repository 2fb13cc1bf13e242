package com.printer.task;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

class PrintInfoCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.PrintInfoResult printInfoResult;

    PrintInfoCallback(final Me30Driver me30Driver, final UMSSwipeBasic.PrintInfoResult printInfoResult) {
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
