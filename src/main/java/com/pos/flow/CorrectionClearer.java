/*
 * Clears the stored correction record on the given slot and reports the outcome to the owner's
 * main thread listener.
 */
package com.pos.flow;

import com.gardatia.protocol.ScriptVoidSpec;

class CorrectionClearer implements Runnable {
    final DeviceDriver owner;
    private final int slot;


    CorrectionClearer(DeviceDriver flowFullListener, int state) {
        this.owner = flowFullListener;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Writes "0" under tag 24344. TerminalParamLoader reads this tag number into
            // setImpactId, and CorrectionSaver writes "1" to it.
            boolean result = this.owner.writeDataBlock(this.slot, 24344, "0".getBytes());
            ScriptVoidSpec scriptVoidSpec = new ScriptVoidSpec();
            boolean result2 = this.owner.writeRecordData(this.slot, 2, scriptVoidSpec, "".getBytes("GBK"));
            // Both writes have already run by this check, so a false from the first write does not
            // skip the second.
            if (result && result2) {
                this.owner.mainThreadListener.onClearVoidInfoSucc();
            } else {
                this.owner.mainThreadListener.onError(105, "清除冲正信息发生异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.mainThreadListener.onError(105, "清除冲正信息发生异常");
        }
    }


}
