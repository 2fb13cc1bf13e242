/*
 * Runnable whose run() calls onAbort() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class AbortTask implements Runnable {
    final MainThreadListener outer;

    AbortTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onAbort();
    }
}
