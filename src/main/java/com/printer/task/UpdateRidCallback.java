package com.printer.task;

class UpdateRidCallback implements Runnable {
    final Me30Driver driver;
    final boolean success;

    UpdateRidCallback(final Me30Driver me30Driver, final boolean z) {
        this.driver = me30Driver;
        this.success = z;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnUpdateRIDResult(this.success);
        }
    }
}
