package com.printer.task;

import java.util.Hashtable;

class OfflineTransactionInfoCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable transactionInfo;

    OfflineTransactionInfoCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.transactionInfo = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnGetOfflineTransactionInfoResult(this.transactionInfo);
        }
    }
}
