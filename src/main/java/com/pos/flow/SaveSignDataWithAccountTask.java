/*
 * Writes a SignInfo's flow data into the three existing records SignInfo1 to SignInfo3 plus index,
 * using updateRecord keyed by the GBK id bytes. It uses the same 800-byte split and the same id
 * and flag prefixes as SaveSignDataTask. Unlike that task, it checks no size limit and never
 * creates records, so missing records surface as an exception or a non-success result. The three
 * results are mapped to onFinishSucc, error 105 or error 106.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.SignInfo;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.SecureStorage;
import com.pos.sdk.module.common.storage.StorageResult;
import com.pos.sdk.util.ByteUtils;

/**
 * 将签名流水信息数据保存至本地安全存储任务类
 * 功能说明：将签名流水信息数据保存至本地安全存储中
 * 输入参数：①签名区索引
 *          ②签名流水数据结构体
 * 结构体字段：signInfo.id - 终端号信息
 *          signInfo.signFlowData - 签名流水数据
 *          signInfo.processFlag - 流程标志
 */
class SaveSignDataWithAccountTask implements Runnable {


    /**区块索引*/
    private final int index;
    /**签名流水数据结构体*/
    private final SignInfo signInfo;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param signInfo 签名流水数据结构体
     * @param index 区块索引
     */
    SaveSignDataWithAccountTask(DeviceDriver owner,SignInfo signInfo,int index) {
        this.owner = owner;
        this.signInfo = signInfo;
        this.index = index;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try {
            // Records are not created here, so they must already exist, as after InitSignStoreTask
            // or SaveSignDataTask.
            SecureStorage storeClient = (SecureStorage)(this.owner.cardReaderClient.getDevice(CommandType.COMMON_STORE));
            StorageResult b1 = null;
            StorageResult b2 = null;
            StorageResult b3 = null;
            // No 2048-byte check is made. Beyond 1600 bytes, everything past offset 1600 goes into
            // record 3. For example, 3000 bytes put 1400 there.
            int datalength = this.signInfo.signFlowData.length;
            // These GBK id bytes are both the record prefix and the key passed to updateRecord.
            byte[] authorKey = this.signInfo.id.getBytes("GBK");
            // Clones keep each unused record as just the id prefix.
            byte[] data1 = authorKey.clone();
            byte[] data2 = authorKey.clone();
            byte[] data3 = authorKey.clone();
            //每个存储区最多存放800字节的流水数据
            if (datalength <= 800) {
                data1 = ByteUtils.concat(authorKey, this.signInfo.signFlowData);
                data2 = ByteUtils.concat(authorKey, this.signInfo.processFlag.getBytes("GBK"));
            }
            else if (datalength <= 1600) {
                byte[] temp1 = new byte[800];
                System.arraycopy(this.signInfo.signFlowData, 0, temp1, 0, temp1.length);
                byte[] temp2 = new byte[datalength - 800];
                System.arraycopy(this.signInfo.signFlowData, 800, temp2, 0, temp2.length);
                data1 = ByteUtils.concat(authorKey, temp1);
                byte[] dataTemp = ByteUtils.concat(authorKey, this.signInfo.processFlag.getBytes("GBK"));
                data2 = ByteUtils.concat(dataTemp, temp2);
            }
            else if (datalength > 1600) {
                byte[] temp1 = new byte[800];
                System.arraycopy(this.signInfo.signFlowData, 0, temp1, 0, temp1.length);
                byte[] temp2 = new byte[800];
                System.arraycopy(this.signInfo.signFlowData, 800, temp2, 0, temp2.length);
                byte[] temp3 = new byte[datalength - 1600];
                System.arraycopy(this.signInfo.signFlowData, 1600, temp3, 0, temp3.length);
                data1 = ByteUtils.concat(authorKey, temp1);
                byte[] dataTemp = ByteUtils.concat(authorKey, this.signInfo.processFlag.getBytes("GBK"));
                data2 = ByteUtils.concat(dataTemp, temp2);
                data3 = ByteUtils.concat(authorKey, temp3);
            }
            // Mode 0, the id as key and an empty array are passed, mirroring LoadSignInfoTask's
            // read arguments with the id as key. All three updates run before any result is
            // checked.
            b1 = storeClient.updateRecord("SignInfo1" + this.index, 0, authorKey, new byte[0], data1);
            b2 = storeClient.updateRecord("SignInfo2" + this.index, 0, authorKey, new byte[0], data2);
            b3 = storeClient.updateRecord("SignInfo3" + this.index, 0, authorKey, new byte[0], data3);
            // Success needs all three updates to return SUCCESS. Any FIEL_OS_ERROR gives 105, and
            // any other result gives 106.
            if ((b1 == StorageResult.SUCCESS) && (b2 == StorageResult.SUCCESS) && (b3 == StorageResult.SUCCESS)) {
                //存储成功，通知接口层
                this.owner.mainThreadListener.onFinishSucc();
            }
            else if (b1 == StorageResult.FIEL_OS_ERROR || b2 == StorageResult.FIEL_OS_ERROR || b3 == StorageResult.FIEL_OS_ERROR) {
                this.owner.mainThreadListener.onError(105, "文件系统错误");
            }
            else {//读写长度>存储区最大容量
                //存储失败，通知接口层
                this.owner.mainThreadListener.onError(106, "记录长度超限");
            }
        }
        catch (Exception ex) {
            // A null signInfo, null data, a null id, a null flag, or a storage exception all end
            // here as error 105.
            ex.printStackTrace();
            this.owner.mainThreadListener.onError(105, "文件系统错误");
        }
    }
}
