/*
 * Runnable whose run() calls onWaitCard() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class WaitCardTask implements Runnable {
    final MainThreadListener outer;

    WaitCardTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onWaitCard();
    }
}
