/*
 * When run, gives the prepared card-data table to iccDelegate.onRequestOnlineProcess as the same
 * object; nothing happens without a delegate.
 */
package com.b.ums.driver;

import java.util.Hashtable;

/**
 * 请求联机的回调：卡数据和密码已备好
 */
class TableResultCallback implements Runnable {
    final Me30Driver driver;
    final Hashtable cardData;

    TableResultCallback(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.cardData = hashtable;
    }

    @Override
    public void run() {
        if (this.driver.iccDelegate != null) {
            this.driver.iccDelegate.onRequestOnlineProcess(this.cardData);
        }
    }
}
