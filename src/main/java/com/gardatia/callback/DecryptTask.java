/*
 * Runnable whose run() calls onDecryptSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class DecryptTask implements Runnable {
    final MainThreadListener outer;

    DecryptTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onDecryptSucc();
    }
}
