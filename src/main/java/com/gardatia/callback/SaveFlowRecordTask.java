/*
 * When run, calls onSaveFlowRecordSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class SaveFlowRecordTask implements Runnable {
    final MainThreadListener outer;

    SaveFlowRecordTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onSaveFlowRecordSucc();
    }
}
