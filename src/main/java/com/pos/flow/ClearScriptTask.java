/*
 * Clears the script held in area index in two steps. First, writeDataBlock writes "0" to block
 * 24374 of that area. Then an empty byte array is written as record 1 with a new ScriptVoidSpec. A
 * true result from writeRecordData is reported by onFinishSucc; a false result or any exception is
 * reported as error 105.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

/**
 * 清除脚本信息任务类
 * 功能说明：本类删除指定存储区中的脚本信息。
 * 输入参数：存储区索引index
 * 输出参数：删除脚本信息若成功，则存储区中已删除该脚本，否则通过接口层回调错误。
 */
class ClearScriptTask implements Runnable {

    final DeviceDriver owner;
    /**存储区索引*/
    private final int index;


    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 存储区索引
     */
    ClearScriptTask(DeviceDriver owner,int index) {
        this.owner = owner;
        this.index = index;
    }
    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try{
            // The flag is written before the record, so it already reads "0" even if the record
            // write that follows returns false or throws.
            owner.writeDataBlock(index, 24374, "0".getBytes());//保存脚本存在标志位
            byte[] bytesData = "".getBytes();
            ScriptVoidSpec voidSpec = new ScriptVoidSpec();

            // The same record number 1 and spec type are used by SaveScriptTask and LoadScriptTask
            // for this area.
            if (owner.writeRecordData(index, 1, voidSpec, bytesData)){
                //清空写入内容成功，通知接口层
                owner.mainThreadListener.onFinishSucc();
            }
            else{
                //清空写入内容失败，通知接口层
                owner.mainThreadListener.onError(105, "清除脚本信息发生异常");
            }
        }catch(Exception e){
            e.printStackTrace();
            owner.mainThreadListener.onError(105, "清除脚本信息发生异常");
        }
    }
}
