/*
 * When run, calls onClearVoidInfoSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class ClearVoidInfoTask implements Runnable {
    final MainThreadListener outer;

    ClearVoidInfoTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onClearVoidInfoSucc();
    }
}
