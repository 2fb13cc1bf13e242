/*
 * Runnable whose run() calls onStartTransaction() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class StartTransactionTask implements Runnable {
    final MainThreadListener outer;

    StartTransactionTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onStartTransaction();
    }
}
