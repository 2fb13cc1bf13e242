/*
 * Runnable whose run() calls onOpenSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class OpenTask implements Runnable {
    final MainThreadListener outer;

    OpenTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onOpenSucc();
    }
}
