/*
 * Carries the offline record count captured at post time and, when run, passes it to
 * onGetOfflineFlowRecordNum on the current listener.
 */
package com.gardatia.callback;

class OfflineFlowRecordNumTask implements Runnable {
    final MainThreadListener outer;
    private final int offlineRecordNum;

    OfflineFlowRecordNumTask(MainThreadListener mainThreadListener, int num) {
        outer = mainThreadListener;
        offlineRecordNum = num;
    }

    @Override
    public void run() {
        outer.listener.onGetOfflineFlowRecordNum(offlineRecordNum);
    }
}
