/*
 * Runnable whose run() calls onGetPinSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class GetPinTask implements Runnable {
    final MainThreadListener outer;

    GetPinTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onGetPinSucc();
    }
}
