/*
 * Reads one flow record by its position in the FlowRecord store for an index. It decodes the bytes
 * as GBK, splits them into pipe-separated fields and hands the resulting FlowRecord to the
 * main-thread listener. Any exception becomes error 105.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class QueryFlowByOffsetTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;
    private final int offset;

    QueryFlowByOffsetTask(DeviceDriver owner, int flowIndex, int offset) {
        this.owner = owner;
        this.flowIndex = flowIndex;
        this.offset = offset;
    }

    @Override
    public void run() {
        try {

            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);
            String key = "FlowRecord" + flowIndex;
            byte[] recordData = commonStoreSet.readRecord(key,offset,new byte[0],new byte[0]);
            String recordStr = new String(recordData, "GBK");
            System.out.println(recordStr);

            String[] recordSplit = recordStr.split("\\|");
            // Copying into a fixed 92-slot array leaves missing trailing fields null for
            // toFlowRecord. For example, 80 fields fill slots 0 to 79, while more than 92 fields
            // make arraycopy throw and end in error 105.
            String[] recordArr = new String[92];
            System.arraycopy(recordSplit,0,recordArr,0,recordSplit.length);
            FlowRecord record = owner.toFlowRecord(recordArr);
            owner.mainThreadListener.onGetFlowRecord(record);
        } catch (Exception e) {
            e.printStackTrace();
            owner.mainThreadListener.onError(105,"文件系统错误");
        }
    }
}
