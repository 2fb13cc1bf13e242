/*
 * Sends the END step of a firmware update to the device-manager module and reports the outcome
 * through postUpgradeInfo. A SUCCESS code gives FINISHED with progress "100"; any other code gives
 * FAILED with a message. A disconnected device is reported through notifyDisconnected instead, and
 * no update is attempted.
 */
package com.b.ums.driver;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.printer.sdk.ModuleType;
import com.printer.sdk.module.common.devicemanager.DeviceManagerModule;
import com.printer.sdk.module.common.devicemanager.FirmwareUpdateStep;
import com.printer.sdk.module.common.devicemanager.UpdateResultCode;

/**
 * 结束固件更新：读卡器安装已收到的固件
 */
class FirmwareUpdateTask implements Runnable {
    final Me30Driver driver;

    FirmwareUpdateTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        final DeviceManagerModule deviceManager = (DeviceManagerModule) this.driver.deviceHub.getModule(ModuleType.COMMON_DEVICEMANAGER);
        if (deviceManager.updateFirmware(FirmwareUpdateStep.END, null).getResultCode() == UpdateResultCode.SUCCESS) {
            this.driver.postUpgradeInfo(UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED, "100");
        } else {
            this.driver.postUpgradeInfo(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, "固件更新失败");
        }
    }
}
