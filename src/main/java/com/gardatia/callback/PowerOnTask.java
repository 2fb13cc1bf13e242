/*
 * Runnable whose run() calls onPowerOnSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class PowerOnTask implements Runnable {
    final MainThreadListener outer;

    PowerOnTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onPowerOnSucc();
    }
}
