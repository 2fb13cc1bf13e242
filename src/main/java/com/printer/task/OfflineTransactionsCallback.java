/*
 * Delivers the result of fetching offline transactions, a result code plus a raw list, to the ICC
 * delegate when run, if one is set.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import java.util.ArrayList;

/**
 * 获取离线数据的回调
 */
public class OfflineTransactionsCallback implements Runnable {
    final Me30Driver driver;
    /**
     * Not checked here; it is passed through together with the list.
     */
    final int resultCode;
    final ArrayList transactions;

    public OfflineTransactionsCallback(final Me30Driver me30Driver, final int resultCode, final ArrayList transactions) {
        this.driver = me30Driver;
        this.resultCode = resultCode;
        this.transactions = transactions;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnGetOfflineTransactionsResult(this.resultCode, this.transactions);
        }
    }
}
