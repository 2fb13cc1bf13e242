/*
 * Runnable whose run() calls onStopTransaction() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class StopTransactionTask implements Runnable {
    final MainThreadListener outer;

    StopTransactionTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onStopTransaction();
    }
}
