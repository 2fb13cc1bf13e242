/*
 * Reports how many records the FlowRecord store for an index holds, through onGetFlowRecordNum.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class ReadFlowIndexTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;

    ReadFlowIndexTask(DeviceDriver owner, int flowIndex) {
        this.owner = owner;
        this.flowIndex = flowIndex;
    }

    @Override
    public void run() {
        try {
            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);

            int records;
            // A failing count resets the store through the owner and reports 0 instead of an
            // error; only failures outside this block, such as fetching the module, give error
            // 105.
            try {
                records = commonStoreSet.getRecordCount("FlowRecord" + flowIndex);
            } catch (Exception e) {
                e.printStackTrace();
                owner.resetFlowRecord(flowIndex);
                records = 0;
            }

            owner.mainThreadListener.onGetFlowRecordNum(records);
        } catch (Exception e) {
            e.printStackTrace();
            owner.mainThreadListener.onError(105,"流水记录数读取错误");
        }
    }
}
