/*
 * Runnable whose run() calls onCloseSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class CloseTask implements Runnable {
    final MainThreadListener outer;

    CloseTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onCloseSucc();
    }
}
