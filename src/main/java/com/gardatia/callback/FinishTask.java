/*
 * Runnable whose run() calls onFinishSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class FinishTask implements Runnable {
    final MainThreadListener outer;

    FinishTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onFinishSucc();
    }
}
