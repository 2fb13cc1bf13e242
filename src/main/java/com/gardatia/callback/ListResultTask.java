/*
 * Runnable that stores a raw List reference and, when run, hands that same list to onListResult()
 * on its MainThreadListener's listener.
 */
package com.gardatia.callback;

import java.util.List;

class ListResultTask implements Runnable {
    final MainThreadListener outer;
    private final List list;

    ListResultTask(MainThreadListener mainThreadListener, List list) {
        outer = mainThreadListener;
        this.list = list;
    }

    @Override
    public void run() {
        outer.listener.onListResult(list);
    }
}
