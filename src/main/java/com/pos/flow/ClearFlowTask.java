/*
 * Clears the FlowRecord store for one index on the card reader by calling createRecordFile on it,
 * then reports success or error 105 to the owner's main-thread listener.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class ClearFlowTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;

    ClearFlowTask(DeviceDriver owner, int flowIndex) {
        this.owner = owner;
        this.flowIndex = flowIndex;
    }

    @Override
    public void run() {
        try {
            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);
            // Clearing relies on createRecordFile for an existing key; the sizing arguments match
            // those SaveFlowTask uses when it first creates the file.
            commonStoreSet.createRecordFile("FlowRecord" + flowIndex,1024,0,6,100,4);
            owner.mainThreadListener.onClearFlowRecordSucc();
        } catch (Exception e) {
            owner.mainThreadListener.onError(105,"清空流水记录发生异常");
            e.printStackTrace();
        }
    }
}
