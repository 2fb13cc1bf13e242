/*
 * When run, passes the PIN entry outcome, the KSN string and the PIN block to
 * iccDelegate.onReturnPinResult, in that argument order. If no delegate is set at run time, the
 * result is discarded.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

/**
 * 密码输入结果的回调
 */
class PinResultCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.PINResult pinResult;
    final String ksn;
    final String pinBlock;

    PinResultCallback(final Me30Driver me30Driver, final UMSSwipeBasic.PINResult pinResult, final String str, final String str2) {
        this.driver = me30Driver;
        this.pinResult = pinResult;
        this.ksn = str;
        this.pinBlock = str2;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnPinResult(this.pinResult, this.ksn, this.pinBlock);
        }
    }
}
