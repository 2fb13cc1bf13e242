package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.Hashtable;

public class KsnCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable ksn;

    public KsnCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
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
