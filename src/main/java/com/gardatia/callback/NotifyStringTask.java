/*
 * Runnable that stores one string and, when run, passes it to onNotifyString() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class NotifyStringTask implements Runnable {
    final MainThreadListener outer;
    private final String param;

    NotifyStringTask(MainThreadListener mainThreadListener, String param) {
        outer = mainThreadListener;
        this.param = param;
    }

    @Override
    public void run() {
        outer.listener.onNotifyString(param);
    }
}
