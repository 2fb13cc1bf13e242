/*
 * Runnable whose run() calls onGetKeySucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class GetKeyTask implements Runnable {
    final MainThreadListener outer;

    GetKeyTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onGetKeySucc();
    }
}
