/*
 * Delivers an offline transaction info table to the ICC delegate when run; without a delegate, the
 * table is discarded.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.Hashtable;

public class OfflineTransactionInfoCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable transactionInfo;

    public OfflineTransactionInfoCallback(final Me30Driver me30Driver, final Hashtable transactionInfo) {
        this.driver = me30Driver;
        this.transactionInfo = transactionInfo;
    }

    @Override
    public void run() {
        // The delegate is looked up at run time, not when the callback is constructed.
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnGetOfflineTransactionInfoResult(this.transactionInfo);
        }
    }
}
