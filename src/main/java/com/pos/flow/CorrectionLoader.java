/*
 * Reads correction record 2 from the given slot, decodes it as GBK text and hands it to the main
 * thread listener's onGetVoidInfo.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

class CorrectionLoader implements Runnable {
    final DeviceDriver owner;
    private final int slot;


    CorrectionLoader(DeviceDriver flowFullListener, int state) {
        this.owner = flowFullListener;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            ScriptVoidSpec scriptVoidSpec = new ScriptVoidSpec();
            byte[] termData = this.owner.readRecordData(this.slot, 2, scriptVoidSpec);
            // A null read makes this constructor throw NullPointerException, which lands in the
            // catch and reports error 105.
            String fakeInfo = new String(termData, "GBK");
            this.owner.mainThreadListener.onGetVoidInfo(fakeInfo);
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.mainThreadListener.onError(105, "获取冲正信息发生异常");
        }
    }


}
