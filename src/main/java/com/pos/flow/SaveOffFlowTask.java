/*
 * Offline counterpart of SaveFlowTask: appends a serialized, GBK-encoded FlowRecord to the
 * OffRecord store for an index. It reports onSaveOfflineFlowRecordSucc, error 105 for
 * FIEL_OS_ERROR or any exception, and error 106 for every other result.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;
import com.pos.sdk.module.common.storage.StoreResult;

class SaveOffFlowTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;
    private final FlowRecord record;


    SaveOffFlowTask(DeviceDriver owner, int flowIndex, FlowRecord record) {
        this.owner = owner;
        this.flowIndex = flowIndex;
        this.record = record;
    }

    @Override
    public void run() {
        try {

            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);

            // The count call only probes whether the OffRecord file exists; a throw triggers its
            // creation before the append.
            try {
                commonStoreSet.getRecordCount("OffRecord" + flowIndex);
            } catch (Exception e) {
                e.printStackTrace();
                commonStoreSet.createRecordFile("OffRecord" + flowIndex,1024,0,6,100,4);
            }

            String value = owner.serializeRecord(record);
            // GBK matches the charset QueryOffFlowTask decodes with, so the stored text splits
            // back into the same fields.
            StoreResult resultCode = commonStoreSet.appendRecord("OffRecord" + flowIndex, value.getBytes("GBK"));
            if (resultCode == StoreResult.SUCCESS) {
                owner.mainThreadListener.onSaveOfflineFlowRecordSucc();
            } else if(resultCode == StoreResult.FIEL_OS_ERROR){
                owner.mainThreadListener.onError(105, "文件系统错误");
            } else {
                owner.mainThreadListener.onError(106,"记录长度超限");
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.mainThreadListener.onError(105,"文件系统错误");
        }
    }
}
