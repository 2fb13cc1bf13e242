/*
 * Stores script text for area index. It first writes "1" to data block 24374 of that area, then
 * encodes the text as GBK and writes it as record 1 with a new ScriptVoidSpec. ClearScriptTask
 * writes "0" to the same block and empties the same record.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

/**
 * 存储脚本信息任务类
 * 功能说明：本类将脚本文本存储到指定的存储区中
 * 输入参数：①存储区索引
 *         ②脚本文本
 * 输出参数：若成功则保存了脚本文本，否则通过接口层回调错误。
 */
class SaveScriptTask implements Runnable {

    final DeviceDriver owner;
    /**存储区索引*/
    private final int index;
    /**待存储的脚本*/
    private final String data;


    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 存储区索引
     * @param data 待存储的脚本
     */
    SaveScriptTask(DeviceDriver owner, int index, String data) {
        this.owner = owner;
        this.index = index;
        this.data = data;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try{
            // The flag goes first, so it reads "1" even if the record write that follows fails.
            owner.writeDataBlock(index, 24374, "1".getBytes());//保存脚本存在标志位
            // A null script throws NullPointerException here, after the flag has been written, and
            // the catch reports it as error 105.
            byte[] bytesData = data.getBytes("GBK");
            ScriptVoidSpec voidSpec = new ScriptVoidSpec();

            // A false result and an exception are reported with the same code and message.
            if (owner.writeRecordData(index, 1, voidSpec, bytesData)){
                //保存脚本成功，通知接口层
                owner.mainThreadListener.onFinishSucc();

            }
            else{
                //保存脚本失败，通知接口层
                owner.mainThreadListener.onError(105, "保存脚本信息发生异常");
            }
        }catch(Exception e){
            e.printStackTrace();
            owner.mainThreadListener.onError(105, "保存脚本信息发生异常");
        }
    }
}
