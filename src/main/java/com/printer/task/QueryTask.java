package com.printer.task;

import java.util.Hashtable;

/**
 * Query Task logic
 */
class QueryTask implements Runnable {
    final SwipeDeviceDriver owner;
    final String key;

    QueryTask(SwipeDeviceDriver owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        Hashtable data = new Hashtable();

        try {
            data = ChannelHelper.getInstance(owner.deviceHub).query(key);

            owner.postHashtableEvent(data);
        } catch (Exception e) {
            // Eat all Exception
            e.printStackTrace();
        }
    }
}
