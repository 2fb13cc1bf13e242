/*
 * Carries the record count captured at post time and, when run, passes it to onGetFlowRecordNum on
 * the current listener.
 */
package com.gardatia.callback;

class FlowRecordNumTask implements Runnable {
    final MainThreadListener outer;
    private final int recordNum;

    FlowRecordNumTask(MainThreadListener mainThreadListener, int num) {
        outer = mainThreadListener;
        recordNum = num;
    }

    @Override
    public void run() {
        outer.listener.onGetFlowRecordNum(recordNum);
    }
}
