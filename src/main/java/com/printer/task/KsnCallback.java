/*
 * Forwards a KSN table to the ICC delegate when run; nothing happens without a delegate.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.Hashtable;

public class KsnCallback implements Runnable {
    final Me30Driver driver;
    /**
     * The same Hashtable reference the caller supplied.
     */
    final Hashtable ksn;

    public KsnCallback(final Me30Driver me30Driver, final Hashtable ksn) {
        this.driver = me30Driver;
        this.ksn = ksn;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnKsn(this.ksn);
        }
    }
}
