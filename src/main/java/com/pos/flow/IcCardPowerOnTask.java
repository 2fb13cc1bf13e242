/*
 * Runnable that powers on IC slot 1, converts the bytes returned by powerOn to hex with the
 * driver's bytesToHex and passes that string to the main-thread listener; on an exception it
 * reports code 0 before printing the trace.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.iccard.IcCardDevice;
import com.pos.sdk.module.common.iccard.IcCardSlot;

class IcCardPowerOnTask implements Runnable {
    final DeviceDriver outer;

    IcCardPowerOnTask(DeviceDriver driver) { this.outer = driver; }

    @Override
    public void run() {
        try {
            byte[] atrData = ((IcCardDevice) outer.cardReaderClient.getModule(CommandType.COMMON_ICCARD))
                    .powerOn(IcCardSlot.IC1, 0);
            String atrHex = outer.bytesToHex(atrData);
            outer.mainThreadListener.onPowerOnIcCardSucc(atrHex);
        } catch (Exception e) {
            outer.mainThreadListener.onError(0, "IC卡上电失败");
            e.printStackTrace();
        }
    }
}
