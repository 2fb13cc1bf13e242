/*
 * Hands the result table of an offline inquiry to the ICC delegate when run, and drops it if no
 * delegate is set.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.Hashtable;

/**
 * 离线查询的回调
 */
public class OfflineInquiryCallback implements Runnable {
    final Me30Driver driver;
    /**
     * Forwarded as the same reference, unchanged.
     */
    final Hashtable inquiryResult;

    public OfflineInquiryCallback(final Me30Driver me30Driver, final Hashtable inquiryResult) {
        this.driver = me30Driver;
        this.inquiryResult = inquiryResult;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnOfflineInquiry(this.inquiryResult);
        }
    }
}
