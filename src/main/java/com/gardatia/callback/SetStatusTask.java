/*
 * Runnable that stores one status string and, when run, passes it to onSetStatus() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class SetStatusTask implements Runnable {
    final MainThreadListener outer;
    private final String status;

    SetStatusTask(MainThreadListener mainThreadListener, String status) {
        outer = mainThreadListener;
        this.status = status;
    }

    @Override
    public void run() {
        outer.listener.onSetStatus(status);
    }
}
