/*
 * Runnable whose run() calls onEncryptSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class EncryptTask implements Runnable {
    final MainThreadListener outer;

    EncryptTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onEncryptSucc();
    }
}
