/*
 * Holds the FlowRecord reference given at post time and, when run, hands that same reference to
 * onGetOfflineFlowRecord on MainThreadListener's current listener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.FlowRecord;

class GetOfflineFlowRecordTask implements Runnable {
    final MainThreadListener outer;
    private final FlowRecord offlineRecord;

    GetOfflineFlowRecordTask(MainThreadListener mainThreadListener, FlowRecord record) {
        outer = mainThreadListener;
        offlineRecord = record;
    }

    @Override
    public void run() {
        outer.listener.onGetOfflineFlowRecord(offlineRecord);
    }
}
