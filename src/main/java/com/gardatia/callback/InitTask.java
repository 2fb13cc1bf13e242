/*
 * Runnable whose run() calls onInitSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class InitTask implements Runnable {
    final MainThreadListener outer;

    InitTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onInitSucc();
    }
}
