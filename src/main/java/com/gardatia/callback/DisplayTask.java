/*
 * Runnable whose run() calls onDisplaySucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class DisplayTask implements Runnable {
    final MainThreadListener outer;

    DisplayTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onDisplaySucc();
    }
}
