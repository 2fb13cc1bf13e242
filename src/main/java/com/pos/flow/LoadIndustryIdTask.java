/*
 * Reads field 2 of the data block at index and reports it as a string through onNotifyString. It
 * falls back to "0" when the read throws, returns null, or decodes to an empty string.
 */
package com.pos.flow;

/**
 * 获取行业ID任务类
 * 功能说明：本类功能是获取终端中当前保存的行业ID值
 * 输入参数：①数据块索引
 * 输出参数：获取到的行业ID值，未保存时为"0"
 */
class LoadIndustryIdTask implements Runnable {

    /**区块索引*/
    private final int index;


    final DeviceDriver owner;
    /**
     * 构造方法
     * @param owner 所属对象
     * @param index 区块索引
     */
    LoadIndustryIdTask(DeviceDriver owner, int index) {
        this.owner = owner;
        this.index = index;
    }


    /**
     * 任务执行方法
     */
    @Override
    public void run() {
        try{
            byte[] data = null;
            try{
                // Read failures are swallowed here, so the task still answers with the default "0"
                // rather than an error.
                data = owner.readFieldBytes(index, 2);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            String industryId = "0";
            try{
                // Bytes are decoded with the platform default charset. The same decode is done
                // once for the test and again for the value.
                if(data != null && !new String(data).equals("")){
                    industryId = new String(data);
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            //通知接口层获取成功，回调结果就是行业ID
            owner.mainThreadListener.onNotifyString(industryId);
        }
        catch(Exception ex){
            // The inner blocks catch the read and the decode, so only an exception from
            // onNotifyString itself can reach this handler and report error 0.
            ex.printStackTrace();
            owner.mainThreadListener.onError(0, "获取行业ID错误");
        }
    }
}
