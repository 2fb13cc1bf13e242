/*
 * Sends one APDU, given as hex, to the IC card and posts the reply as a string with its byte
 * count; any exception posts false, an empty reply and 0.
 */
package com.b.ums.driver;

import com.b.device.CommandType;
import com.b.device.module.common.iccard.IcCardModule;
import com.b.device.util.ByteUtils;

/**
 * 向IC卡发送APDU
 */
class WriteDataTask implements Runnable {
    final Me30Driver driver;
    final String apdu;

    WriteDataTask(final Me30Driver me30Driver, final String str) {
        this.driver = me30Driver;
        this.apdu = str;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        try {
            final byte[] response = ((IcCardModule) this.driver.deviceHub.getModule(CommandType.COMMON_ICCARD))
                    .transmit(ByteUtils.hexToBytes(this.apdu));
            this.driver.postApduResult(true, this.driver.bytesToString(response), response.length);
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.postApduResult(false, "", 0);
        }
    }
}
