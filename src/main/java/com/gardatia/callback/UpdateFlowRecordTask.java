/*
 * When run, calls onUpdateFlowRecordSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class UpdateFlowRecordTask implements Runnable {
    final MainThreadListener outer;

    UpdateFlowRecordTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onUpdateFlowRecordSucc();
    }
}
