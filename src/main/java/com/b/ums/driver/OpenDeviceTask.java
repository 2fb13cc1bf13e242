/*
 * Powers on the IC card in the reader and posts the outcome: on success, the ATR as a string plus
 * its length in bytes; on any exception, false with empty strings and length 0.
 */
package com.b.ums.driver;

import com.b.device.CommandType;
import com.b.device.module.common.iccard.IcCardModule;

/**
 * IC卡上电
 */
class OpenDeviceTask implements Runnable {
    final Me30Driver driver;

    OpenDeviceTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        try {
            final byte[] atr = ((IcCardModule) this.driver.deviceHub.getModule(CommandType.COMMON_ICCARD)).powerOn();
            this.driver.postPowerOnIccResult(true, "", this.driver.bytesToString(atr), atr.length);
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.postPowerOnIccResult(false, "", "", 0);
        }
    }
}
