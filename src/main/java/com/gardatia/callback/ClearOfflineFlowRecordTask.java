/*
 * When run, calls onClearOfflineFlowRecordSucc on whatever listener MainThreadListener holds at
 * that moment.
 */
package com.gardatia.callback;

class ClearOfflineFlowRecordTask implements Runnable {
    final MainThreadListener outer;

    ClearOfflineFlowRecordTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onClearOfflineFlowRecordSucc();
    }
}
