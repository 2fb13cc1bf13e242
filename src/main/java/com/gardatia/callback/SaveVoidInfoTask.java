/*
 * When run, calls onSaveVoidInfoSucc on whatever listener MainThreadListener holds at that moment.
 */
package com.gardatia.callback;

class SaveVoidInfoTask implements Runnable {
    final MainThreadListener outer;

    SaveVoidInfoTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onSaveVoidInfoSucc();
    }
}
