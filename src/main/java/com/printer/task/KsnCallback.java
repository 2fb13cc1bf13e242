package com.printer.task;

import java.util.Hashtable;

class KsnCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable ksn;

    KsnCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.ksn = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnKsn(this.ksn);
        }
    }
}
