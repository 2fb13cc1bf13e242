/*
 * Tells the ICC delegate that card reading has started, and does nothing while no delegate is set.
 */
package com.b.ums.driver;

/**
 * 读卡开始的通知
 */
class EmvStartNotifier implements Runnable {
    final Me30Driver driver;

    EmvStartNotifier(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onEmvStart();
        }
    }
}
