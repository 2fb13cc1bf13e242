/*
 * Runnable whose run() calls onCancelTransaction() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class CancelTransactionTask implements Runnable {
    final MainThreadListener outer;

    CancelTransactionTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onCancelTransaction();
    }
}
