/*
 * Creates the three secure-storage records SignInfo1, SignInfo2 and SignInfo3, each suffixed with
 * index and each with the same numeric parameters. It reports onInitSucc after all three
 * createRecord calls return.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.SecureStorage;

/**
 * 初始化3个签名区域任务类
 * 功能说明：初始化签名流水存储区域。
 * 输入参数：签名存储区块索引
 * 输出参数：初始化签名流水区成功，则可存储签名信息数据。
 */
class InitSignStoreTask implements Runnable {
    /**区块索引*/
    private final int index;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 区块索引
     */
    InitSignStoreTask(DeviceDriver owner,int index) {
        this.owner = owner;
        this.index = index;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try {
            final SecureStorage storeClient = (SecureStorage)(this.owner.cardReaderClient.getDevice(CommandType.COMMON_STORE));
            //初始化签名信息1,2,3存储区
            storeClient.createRecord("SignInfo1" + this.index, 1024, 0, 6, 100, 4);
            storeClient.createRecord("SignInfo2" + this.index, 1024, 0, 6, 100, 4);
            storeClient.createRecord("SignInfo3" + this.index, 1024, 0, 6, 100, 4);

            //初始化签名存储区成功，通知接口层
            this.owner.mainThreadListener.onInitSucc();
        }
        catch (Exception ex) {
            // An exception stops the remaining creations. Records already created stay in place,
            // and error 0 is reported.
            ex.printStackTrace();
            this.owner.mainThreadListener.onError(0, "");
        }
    }
}
