/*
 * Runnable that queries the owner's hub channel with the given key and posts the resulting table
 * to the owner.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.b.ums.driver.ChannelHelper;
import java.util.Hashtable;

/**
 * Query Task logic
 */
public class QueryTask implements Runnable {
    final Me30Driver owner;
    final String key;

    public QueryTask(Me30Driver owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        Hashtable data = new Hashtable();

        try {
            data = ChannelHelper.obtain(owner.deviceHub).query(key);

            // If obtain or query throws, nothing is posted, so the owner receives no event for
            // this key.
            owner.postHashtableEvent(data);
        } catch (Exception e) {
            // Eat all Exception
            e.printStackTrace();
        }
    }
}
