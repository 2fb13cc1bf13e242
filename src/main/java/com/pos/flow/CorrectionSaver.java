/*
 * Stores a correction record on the given slot. It sets tag 24344 to "1", writes the GBK bytes of
 * value into record 2, and then reports to the main thread listener.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

class CorrectionSaver implements Runnable {
    final DeviceDriver owner;
    private final String value;
    private final int slot;


    CorrectionSaver(DeviceDriver flowFullListener, int state, String smartCard) {
        this.owner = flowFullListener;
        this.slot = state;
        this.value = smartCard;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // This flag write runs before value is encoded, so if value is null the write has
            // already been issued when the exception reaches the catch.
            boolean result = this.owner.writeDataBlock(this.slot, 24344, "1".getBytes());
            ScriptVoidSpec scriptVoidSpec = new ScriptVoidSpec();
            boolean result2 = this.owner.writeRecordData(this.slot, 2, scriptVoidSpec, this.value.getBytes("GBK"));
            if (result && result2) {
                this.owner.mainThreadListener.onSaveVoidInfoSucc();
            } else {
                this.owner.mainThreadListener.onError(105, "保存冲正信息发生异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.mainThreadListener.onError(105, "保存冲正信息发生异常");
        }
    }


}
