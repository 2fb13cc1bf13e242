/*
 * Runnable whose run() calls onCancelSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class CancelTask implements Runnable {
    final MainThreadListener outer;

    CancelTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onCancelSucc();
    }
}
