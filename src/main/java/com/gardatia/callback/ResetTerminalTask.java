/*
 * When run, calls onResetTerminalSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class ResetTerminalTask implements Runnable {
    final MainThreadListener outer;

    ResetTerminalTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onResetTerminalSucc();
    }
}
