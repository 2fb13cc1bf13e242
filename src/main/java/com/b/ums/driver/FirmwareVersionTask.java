/*
 * Calls loadSecurityInfo, then reads the boot loader, firmware and hardware versions from
 * securityData. It posts them to the driver in one Hashtable keyed by DeviceInfoKey names. A
 * disconnected device is reported through notifyDisconnected instead, and nothing is read.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic.DeviceInfoKey;

import java.util.Hashtable;

/**
 * 查询固件版本
 */
class FirmwareVersionTask implements Runnable {
    final Me30Driver driver;

    FirmwareVersionTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        this.driver.loadSecurityInfo();
        final Hashtable hashtable = new Hashtable();
        hashtable.put(DeviceInfoKey.bootLoaderVersion.getKey(), this.driver.securityData.getBootLoaderVersion());
        hashtable.put(DeviceInfoKey.firmwareVersion.getKey(), this.driver.securityData.getFirmwareVersion());
        hashtable.put(DeviceInfoKey.hardwareVersion.getKey(), this.driver.securityData.getHardwareVersion());
        this.driver.postTable(hashtable);
    }
}
