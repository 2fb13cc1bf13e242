/*
 * Runnable that stores a FlowRecord and, when run, passes that same object to onRecordResult() on
 * the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.FlowRecord;

class RecordResultTask implements Runnable {
    final MainThreadListener outer;
    private final FlowRecord flowRecord;

    RecordResultTask(MainThreadListener mainThreadListener, FlowRecord flowRecord) {
        outer = mainThreadListener;
        this.flowRecord = flowRecord;
    }

    @Override
    public void run() {
        outer.listener.onRecordResult(flowRecord);
    }
}
