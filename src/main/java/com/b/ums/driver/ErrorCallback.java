/*
 * When run, passes the error code and message captured at construction to iccDelegate.onError;
 * nothing happens if no delegate is set at that moment.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

/**
 * 出错的回调
 */
class ErrorCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.ErrorCode errorCode;
    final String message;

    ErrorCallback(final Me30Driver me30Driver, final UMSSwipeBasic.ErrorCode errorCode, final String str) {
        this.driver = me30Driver;
        this.errorCode = errorCode;
        this.message = str;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onError(this.errorCode, this.message);
        }
    }
}
