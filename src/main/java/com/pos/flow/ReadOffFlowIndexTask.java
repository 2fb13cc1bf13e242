/*
 * Reports the record count of the OffRecord store for an index, through onGetOfflineFlowRecordNum.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class ReadOffFlowIndexTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;

    ReadOffFlowIndexTask(DeviceDriver owner, int flowIndex) {
        this.owner = owner;
        this.flowIndex = flowIndex;
    }

    @Override
    public void run() {
        try {
            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);

            int records;
            // If counting fails, the owner's resetOffRecord is called with 0 and a count of 0 is
            // reported rather than an error; error 105 comes only from failures outside this inner
            // block.
            try {
                records = commonStoreSet.getRecordCount("OffRecord" + flowIndex);
            } catch (Exception e) {
                e.printStackTrace();
                owner.resetOffRecord(0);
                records = 0;
            }

            owner.mainThreadListener.onGetOfflineFlowRecordNum(records);
        } catch (Exception e) {
            e.printStackTrace();
            owner.mainThreadListener.onError(105,"脱机流水记录数读取错误");
        }
    }
}
