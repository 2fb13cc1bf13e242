/*
 * When run, stores the data of an OFFLINE_ACCEPTED result in the ChannelHelper of the driver's
 * hub, then reports the result to iccDelegate. Storing comes first and does not depend on a
 * delegate, so the record is kept, and is already listed by the time the delegate sees it.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.Hashtable;

/**
 * 交易结果的回调；脱机接受的交易留待上送
 */
class TransactionResultCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.TransactionResult transactionResult;
    final Hashtable data;

    TransactionResultCallback(final Me30Driver me30Driver, final UMSSwipeBasic.TransactionResult transactionResult, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.transactionResult = transactionResult;
        this.data = hashtable;
    }

    @Override
    public void run() {
        if (UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED.equals(this.transactionResult)) {
            ChannelHelper.obtain(this.driver.deviceHub).add(this.data);
        }
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnTransactionResult(this.transactionResult, this.data);
        }
    }
}
