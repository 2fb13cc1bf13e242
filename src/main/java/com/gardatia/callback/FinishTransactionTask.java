/*
 * Runnable whose run() calls onFinishTransaction() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class FinishTransactionTask implements Runnable {
    final MainThreadListener outer;

    FinishTransactionTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onFinishTransaction();
    }
}
