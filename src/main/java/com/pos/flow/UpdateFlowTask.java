/*
 * Serializes one flow record and writes it into the card reader's common store, keyed by the
 * record's trace audit number, trying an "OffRecord" name first and a "FlowRecord" name if that
 * throws.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class UpdateFlowTask implements Runnable {
    final DeviceDriver owner;

    private final FlowRecord record;

    private final int flowIndex;

    UpdateFlowTask(DeviceDriver owner, FlowRecord record, int flowIndex) {
        this.owner = owner;
        this.record = record;
        this.flowIndex = flowIndex;
    }

    @Override
    public void run() {
        try {
            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);

            String value = owner.serializeRecord(record);
            Log.d("NewlandDevice","更新流水：" + value);

            try {
                commonStoreSet.updateRecord("OffRecord" + flowIndex, 0, record.sysTraceAuditNum.getBytes(), new byte[0], value.getBytes("GBK"));
                owner.mainThreadListener.onUpdateFlowRecordSucc();
            } catch (Exception e) {
                // Reached when the OffRecord write or its callback throws; the same key and GBK
                // bytes go under the FlowRecord name with the same index.
                commonStoreSet.updateRecord("FlowRecord" + flowIndex,0,record.sysTraceAuditNum.getBytes(),new byte[0],value.getBytes("GBK"));
                owner.mainThreadListener.onUpdateFlowRecordSucc();
            }
        } catch (Exception e) {
            // Module lookup, serialization or the fallback write failing all end here with code
            // 105.
            owner.mainThreadListener.onError(105, "更新流水记录发生异常");
        }
    }
}
