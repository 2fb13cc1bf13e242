/*
 * Runnable that powers off the CPU card in IC slot 1 through the card reader's IC card module,
 * then tells the main-thread listener it succeeded, or on any exception reports code 0 with a
 * message.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.iccard.IcCardDevice;
import com.pos.sdk.module.common.iccard.IcCardSlot;
import com.pos.sdk.module.common.iccard.IcCardType;

class IcCardPowerOffTask implements Runnable {
    final DeviceDriver outer;

    IcCardPowerOffTask(DeviceDriver driver) { this.outer = driver; }

    @Override
    public void run() {
        try {
            ((IcCardDevice) outer.cardReaderClient.getModule(CommandType.COMMON_ICCARD))
                    .powerOff(IcCardSlot.IC1, IcCardType.CPUCARD);
            outer.mainThreadListener.onPowerDownIcCardSucc();
        } catch (Exception e) {
            e.printStackTrace();
            outer.mainThreadListener.onError(0, "IC卡下电失败");
        }
    }
}
