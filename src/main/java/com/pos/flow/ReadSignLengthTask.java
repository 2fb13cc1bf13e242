/*
 * Reports the stored length of record SignInfo1 plus index through onGetIntStatus. If that lookup
 * throws, initSignRecord(0) is called and 0 is still reported as the length.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.SecureStorage;

/**
 * 读取签名信息长度任务类
 * 功能说明：调用本函数返回签名区内签名数据的长度。
 * 输入参数：签名区索引
 * 输出参数：成功返回当前流水数据大小，否则通过接口层回调错误。
 */
class ReadSignLengthTask implements Runnable {

    /**区块索引*/
    private final int index;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 区块索引
     */
    ReadSignLengthTask(DeviceDriver owner,int index) {
        this.owner = owner;
        this.index = index;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try {
            int datalength = 0;
            final SecureStorage storeClient = (SecureStorage)(this.owner.cardReaderClient.getDevice(CommandType.COMMON_STORE));
            //根据key名称读取签名流水存储区SignInfo1的长度
            try{
                // Only the first of the three records is measured. SignInfo2 and SignInfo3 are not
                // checked.
                datalength = storeClient.getRecordLength("SignInfo1" + this.index);
            }
            catch (Exception ex){
                ex.printStackTrace();
                // The argument is the literal 0, not this.index. The call sits inside the outer
                // try, so an exception from it is reported as error 0.
                this.owner.initSignRecord(0);
            }

            //读取签名信息长度
            this.owner.mainThreadListener.onGetIntStatus(datalength);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.owner.mainThreadListener.onError(0, "");
        }
    }
}
