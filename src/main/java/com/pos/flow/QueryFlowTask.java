/*
 * Looks up a flow record in the FlowRecord store for an index, using caller-supplied text
 * converted with the platform default charset. The match is decoded as GBK, parsed into a
 * FlowRecord and reported through onGetFlowRecord. Any exception becomes error 105.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.RecordStorage;

class QueryFlowTask implements Runnable {
    final DeviceDriver owner;

    private final int flowIndex;
    private final String data;

    QueryFlowTask(DeviceDriver owner, int flowIndex, String data) {
        this.owner = owner;
        this.flowIndex = flowIndex;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            RecordStorage commonStoreSet = (RecordStorage) owner.cardReaderClient.getModule(CommandType.COMMON_STORE);
            String key = "FlowRecord" + flowIndex;
            // Unlike QueryFlowByOffsetTask, this passes offset 0 and the caller's data bytes as
            // the third argument.
            byte[] recordData = commonStoreSet.readRecord(key,0,data.getBytes(),new byte[0]);
            String recordStr = new String(recordData, "GBK");
            System.out.println(recordStr);

            String[] recordSplit = recordStr.split("\\|");
            String[] recordArr = new String[92];
            System.arraycopy(recordSplit,0,recordArr,0,recordSplit.length);
            FlowRecord record = owner.toFlowRecord(recordArr);
            owner.mainThreadListener.onGetFlowRecord(record);
        } catch (Exception e) {
            e.printStackTrace();
            owner.mainThreadListener.onError(105,"找不到该流水");
        }
    }
}
