/*
 * When run, delivers a check-card result and its card data to the driver's iccDelegate. The
 * delegate is read at run time, so if it is null then, the result is dropped.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.Hashtable;

/**
 * 检卡结果的回调
 */
class CheckCardResultCallback implements Runnable {
    final Me30Driver driver;
    final UMSSwipeBasic.CheckCardResult checkCardResult;
    final Hashtable cardData;

    CheckCardResultCallback(final Me30Driver me30Driver, final UMSSwipeBasic.CheckCardResult checkCardResult, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.checkCardResult = checkCardResult;
        this.cardData = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onReturnCheckCardResult(this.checkCardResult, this.cardData);
        }
    }
}
