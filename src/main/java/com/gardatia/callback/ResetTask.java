/*
 * Runnable whose run() calls onResetSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class ResetTask implements Runnable {
    final MainThreadListener outer;

    ResetTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onResetSucc();
    }
}
