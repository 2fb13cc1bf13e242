/*
 * Runnable whose run() calls onBeepSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class BeepTask implements Runnable {
    final MainThreadListener outer;

    BeepTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onBeepSucc();
    }
}
