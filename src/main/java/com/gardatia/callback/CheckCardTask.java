/*
 * Runnable whose run() calls onCheckCardSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class CheckCardTask implements Runnable {
    final MainThreadListener outer;

    CheckCardTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onCheckCardSucc();
    }
}
