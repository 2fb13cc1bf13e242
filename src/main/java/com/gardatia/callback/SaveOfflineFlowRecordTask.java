/*
 * When run, calls onSaveOfflineFlowRecordSucc on whatever listener MainThreadListener holds at
 * that moment.
 */
package com.gardatia.callback;

class SaveOfflineFlowRecordTask implements Runnable {
    final MainThreadListener outer;

    SaveOfflineFlowRecordTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onSaveOfflineFlowRecordSucc();
    }
}
