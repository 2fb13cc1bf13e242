package com.pos.flow;

/**
 * 保存行业ID任务
 * 功能说明：本类功能是持久化终端的行业ID信息
 * 输入参数：①数据块索引
 * ②行业ID值
 * 输出参数：行业ID值设置成功，则保存至对应块位置
 */
class SaveIndustryIdTask implements Runnable {

    /**行业ID-保存的值*/
    private final String data;
    /**区块索引*/
    private final int index;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 区块索引
     * @param data 行业ID值
     */
    SaveIndustryIdTask(DeviceDriver owner, int index,  String data) {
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
            if( this.owner.writeFieldValue(index, 2, data)){
                //保存成功，通知接口层
                this.owner.mainThreadListener.onFinishSucc();
            }
            else{
                //保存失败，通知接口层
                this.owner.mainThreadListener.onError(0, "保存行业ID失败");
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            this.owner.mainThreadListener.onError(0, "保存行业ID失败");
        }
    }
}
