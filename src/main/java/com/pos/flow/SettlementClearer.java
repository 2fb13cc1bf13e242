/*
 * Resets the settlement totals in field 1 of the slot by writing a TLV buffer in which every
 * listed tag holds the single byte 48, the ASCII digit '0'.
 */
package com.pos.flow;

import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

class SettlementClearer implements Runnable {
    final DeviceDriver owner;
    private final int slot;


    SettlementClearer(DeviceDriver flowFullListener, int state) {
        this.owner = flowFullListener;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            TlvBuffer map = ByteUtils.newTlvBuffer();
            byte[] lelseData = new byte[]{48};
            map.put(24352, lelseData);
            map.put(24353, lelseData);
            map.put(24354, lelseData);
            map.put(24355, lelseData);
            map.put(24356, lelseData);
            map.put(24357, lelseData);
            map.put(24358, lelseData);
            // Tags 24385 to 24388, which SettlementLoader also reads, are not put here, so only
            // nine tags go into the buffer.
            map.put(24376, lelseData);
            map.put(24375, lelseData);
            // The encoded TLV bytes are passed on as a GBK string, and on success the listener
            // gets onFinishSucc.
            boolean result = this.owner.writeFieldValue(this.slot, 1, new String(map.encode(), "GBK"));
            if (result) {
                this.owner.mainThreadListener.onFinishSucc();
            } else {
                this.owner.mainThreadListener.onError(105, "清除结算信息发生异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.mainThreadListener.onError(105, "清除结算信息发生异常");
        }
    }


}
