package com.printer.task;

/**
 * 设备认证结果的回调
 */
class AuthenticateDeviceCallback implements Runnable {
    final Me30Driver driver;
    final String result;
    final String message;

    AuthenticateDeviceCallback(final Me30Driver me30Driver, final String str, final String str2) {
        this.driver = me30Driver;
        this.result = str;
        this.message = str2;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnAuthenticateDeviceResult(this.result, this.message);
        }
    }
}
