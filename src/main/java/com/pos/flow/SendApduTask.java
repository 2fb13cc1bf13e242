/*
 * Runnable that sends one APDU, given as hex, to the CPU card in IC slot 1 and passes the hex
 * response to the main-thread listener; any exception is reported as code 0 with a message.
 */
package com.pos.flow;

import java.util.concurrent.TimeUnit;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.iccard.IcCardDevice;
import com.pos.sdk.module.common.iccard.IcCardSlot;
import com.pos.sdk.module.common.iccard.IcCardType;
import com.pos.sdk.util.ByteUtils;

class SendApduTask implements Runnable {
    final DeviceDriver outer;
    private final String apduHex;

    SendApduTask(DeviceDriver driver, String str) {
        this.outer = driver;
        this.apduHex = str;
    }

    @Override
    public void run() {
        try {
            // The call is given a 60-second timeout, so this task should run off the UI thread.
            byte[] response = ((IcCardDevice) outer.cardReaderClient.getModule(CommandType.COMMON_ICCARD))
                    .sendApdu(IcCardSlot.IC1, IcCardType.CPUCARD, ByteUtils.hexToBytes(this.apduHex), 60L, TimeUnit.SECONDS);
            String responseHex = outer.bytesToHex(response);
            outer.mainThreadListener.onReturnApduResult(responseHex);
        } catch (Exception e) {
            e.printStackTrace();
            outer.mainThreadListener.onError(0, "发送Apdu指令失败");
        }
    }
}
