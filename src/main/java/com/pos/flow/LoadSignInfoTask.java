/*
 * Rebuilds a SignInfo from the three records of area index in the same way as the by-mode reader.
 * Here, though, every readRecord call passes 0 and the terminal id given to the constructor,
 * encoded with the default charset. The id comes from the first 6 bytes of record 1 and the flag
 * from byte 7 of record 2. The flow data is the tails of records 1, 2 and 3 joined in order. A
 * failed read reports an empty SignInfo, and errors while slicing or decoding report 105.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.SignInfo;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.storage.SecureStorage;
import com.pos.sdk.util.ByteUtils;

/**
 * 从安全存储中获取签名流水信息任务类
 * 功能说明：从安全存储中获取已签名的签名流水信息
 * 输入参数：①签名区索引
 *          ②终端号
 * 输出参数：signInfo.id - 终端号信息
 *          signInfo.signFlowData - 签名流水数据
 *          signInfo.processFlag - 流程标志
 */
class LoadSignInfoTask implements Runnable {


    /**
     * 终端号
     * */
    private final String data;


    /**区块索引*/
    private final int index;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 区块索引
     * @param data 终端号
     */
    LoadSignInfoTask(DeviceDriver owner,int index, String data) {
        this.owner = owner;
        this.index = index;
        this.data = data;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try {
            SecureStorage storeClient = (SecureStorage)(this.owner.cardReaderClient.getDevice(CommandType.COMMON_STORE));
            SignInfo signDataInfo = new SignInfo();
            byte[] dataone;
            byte[] datatwo;
            byte[] datathree;
            try{
                // The terminal id bytes are passed as the third readRecord argument, the same
                // value SaveSignDataWithAccountTask uses as its update key.
                dataone = storeClient.readRecord("SignInfo1" + this.index, 0, this.data.getBytes(), new byte[0]);
                datatwo = storeClient.readRecord("SignInfo2" + this.index, 0, this.data.getBytes(), new byte[0]);
                datathree = storeClient.readRecord("SignInfo3" + this.index, 0, this.data.getBytes(), new byte[0]);
            }
            catch (Exception ex){
                // Any of the three reads failing produces an empty SignInfo through onSignInfo,
                // not an error callback.
                ex.printStackTrace();
                signDataInfo.id = "";
                signDataInfo.processFlag = "";
                signDataInfo.signFlowData = new byte[0];
                this.owner.mainThreadListener.onSignInfo(signDataInfo);
                return;
            }

            //每个存储区前6字节为终端号，第二个存储区第7字节为流程标志
            byte[] deviceIdByte = new byte[6];
            // The id is taken from the stored record, not from the data field passed in.
            System.arraycopy(dataone, 0, deviceIdByte, 0, deviceIdByte.length);
            byte[] dataoneTemp = new byte[dataone.length - 6];
            System.arraycopy(dataone, 6, dataoneTemp, 0, dataoneTemp.length);
            // Offset 6 of record 2 is the flag. A record of fewer than 7 bytes throws here and is
            // reported as error 105.
            byte[] processFlagTemp = new byte[]{datatwo[6]};
            byte[] datatwoTemp = new byte[datatwo.length - 7];
            // Record 2's flow bytes start at offset 7, after the 6-byte id and the flag.
            System.arraycopy(datatwo, 7, datatwoTemp, 0, datatwoTemp.length);
            byte[] datathreeTemp = new byte[datathree.length - 6];
            // Record 3 holds only the id when the saved data was at most 1600 bytes, so its tail
            // is then empty.
            System.arraycopy(datathree, 6, datathreeTemp, 0, datathreeTemp.length);
            byte[] data = ByteUtils.concat(dataoneTemp, datatwoTemp);
            // Example: tails of 800, 400 and 0 bytes join into 1200 bytes.
            data = ByteUtils.concat(data, datathreeTemp);
            // The id is decoded as GBK and the flag with the default charset.
            signDataInfo.id = new String(deviceIdByte, "GBK");
            signDataInfo.processFlag = new String(processFlagTemp);
            signDataInfo.signFlowData = data;
            this.owner.mainThreadListener.onSignInfo(signDataInfo);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.owner.mainThreadListener.onError(105, "文件系统错误");
        }
    }
}
