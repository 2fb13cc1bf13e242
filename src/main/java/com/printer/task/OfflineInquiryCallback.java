package com.printer.task;

import java.util.Hashtable;

/**
 * 离线查询的回调
 */
class OfflineInquiryCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable inquiryResult;

    OfflineInquiryCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.inquiryResult = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnOfflineInquiry(this.inquiryResult);
        }
    }
}
