/*
 * Holds the FlowRecord reference given at post time and, when run, hands that same reference to
 * onGetFlowRecord on MainThreadListener's current listener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.FlowRecord;

class GetFlowRecordTask implements Runnable {
    final MainThreadListener outer;
    private final FlowRecord flowRecord;

    GetFlowRecordTask(MainThreadListener mainThreadListener, FlowRecord record) {
        outer = mainThreadListener;
        flowRecord = record;
    }

    @Override
    public void run() {
        outer.listener.onGetFlowRecord(flowRecord);
    }
}
