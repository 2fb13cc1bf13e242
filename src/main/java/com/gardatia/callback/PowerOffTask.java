/*
 * Runnable whose run() calls onPowerOffSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class PowerOffTask implements Runnable {
    final MainThreadListener outer;

    PowerOffTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onPowerOffSucc();
    }
}
