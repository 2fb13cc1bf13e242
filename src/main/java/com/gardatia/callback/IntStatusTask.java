/*
 * Runnable that stores an int status and, when run, passes it to onGetIntStatus() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class IntStatusTask implements Runnable {
    final MainThreadListener outer;
    private final int intStatus;

    IntStatusTask(MainThreadListener mainThreadListener, int intStatus) {
        outer = mainThreadListener;
        this.intStatus = intStatus;
    }

    @Override
    public void run() {
        outer.listener.onGetIntStatus(intStatus);
    }
}
