/*
 * When run, hands a prompt string to iccDelegate.onReturnMessage, or drops it if no delegate is
 * set then.
 */
package com.b.ums.driver;

/**
 * 提示信息的回调
 */
class MessageCallback implements Runnable {
    final Me30Driver driver;
    final String message;

    MessageCallback(final Me30Driver me30Driver, final String str) {
        this.driver = me30Driver;
        this.message = str;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnMessage(this.message);
        }
    }
}
