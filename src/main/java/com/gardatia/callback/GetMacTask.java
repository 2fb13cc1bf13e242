/*
 * Runnable whose run() calls onGetMacSucc() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class GetMacTask implements Runnable {
    final MainThreadListener outer;

    GetMacTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onGetMacSucc();
    }
}
