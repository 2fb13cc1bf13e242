/*
 * When run, calls onClearFlowRecordSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class ClearFlowRecordTask implements Runnable {
    final MainThreadListener outer;

    ClearFlowRecordTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onClearFlowRecordSucc();
    }
}
