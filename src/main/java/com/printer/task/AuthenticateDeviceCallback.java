/*
 * Hands a device-authentication result and message to the ICC delegate when run, and does nothing
 * if no delegate is set at that moment.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;

/**
 * 设备认证结果的回调
 */
public class AuthenticateDeviceCallback implements Runnable {
    final Me30Driver driver;
    /**
     * Both strings are forwarded unchanged; no parsing happens here.
     */
    final String result;
    final String message;

    public AuthenticateDeviceCallback(final Me30Driver me30Driver, final String result, final String message) {
        this.driver = me30Driver;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnAuthenticateDeviceResult(this.result, this.message);
        }
    }
}
