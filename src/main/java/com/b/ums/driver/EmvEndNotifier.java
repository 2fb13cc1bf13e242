/*
 * When run, calls onEmvEnd on the driver's current iccDelegate, or skips the call if none is set.
 */
package com.b.ums.driver;

/**
 * 读卡结束的通知
 */
class EmvEndNotifier implements Runnable {
    final Me30Driver driver;

    EmvEndNotifier(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onEmvEnd();
        }
    }
}
