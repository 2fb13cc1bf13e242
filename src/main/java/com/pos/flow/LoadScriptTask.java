/*
 * Reads record 1 of area index with a new ScriptVoidSpec. It reports the bytes through
 * onNotifyString, decoded with the platform default charset. Any exception is reported as error
 * 105.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

/**
 * 获取脚本信息任务类
 * 功能说明：本类将指定存储区中的脚本加载到内存，并返回给逻辑接口层。
 * 输入参数：存储区索引index
 * 输出参数：若查询成功，则返回脚本文本信息字符串。
 */
class LoadScriptTask implements Runnable {

    final DeviceDriver owner;
    /**存储区索引*/
    private final int index;

    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 存储区索引
     */
    LoadScriptTask(DeviceDriver owner,int index) {
        this.owner = owner;
        this.index = index;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try{
            ScriptVoidSpec voidSpec = new ScriptVoidSpec();
            // A null return makes new String throw NullPointerException, which the catch reports
            // as error 105.
            byte[] data = owner.readRecordData(index, 1, voidSpec);
            //获取对象
            String dataAsString = new String(data);
            //返回内容通知接口层
            owner.mainThreadListener.onNotifyString(dataAsString);
        }catch(Exception e){
            e.printStackTrace();
            owner.mainThreadListener.onError(105, "获取脚本信息发生异常");
        }
    }
}
