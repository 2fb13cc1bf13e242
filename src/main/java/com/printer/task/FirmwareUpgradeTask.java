/*
 * Streams a firmware image held in memory to the device's device-manager module in chunks of up to
 * 1024 bytes, reporting progress through the owner driver. The first chunk goes with step START
 * and later ones with UPDATING. A final END call with no data decides between FINISHED and FAILED.
 * Progress posts STARTING with "0", then LOADING with a percentage after each chunk. A missing
 * device hub or any exception posts FAILED with a failure message.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.printer.sdk.ModuleType;
import com.printer.sdk.module.common.devicemanager.DeviceManagerModule;
import com.printer.sdk.module.common.devicemanager.FirmwareUpdateStep;
import com.printer.sdk.module.common.devicemanager.UpdateResultCode;

import java.io.ByteArrayInputStream;

/**
 * Firmware Upgrade Task logic
 */
public class FirmwareUpgradeTask implements Runnable {
    final Me30Driver owner;
    final byte[] firmware;

    public FirmwareUpgradeTask(Me30Driver owner, byte[] firmware) {
        this.owner = owner;
        this.firmware = firmware;
    }

    @Override
    public void run() {
        // Without a hub there is no module to flash, so failure is posted before STARTING is ever
        // sent.
        if (owner.deviceHub == null) {
            owner.postUpgradeInfo(UpgradeFirmwareInfo.FAILED, "固件更新失败");
            return;
        }
        DeviceManagerModule deviceManager = (DeviceManagerModule) owner.deviceHub.getModule(ModuleType.COMMON_DEVICEMANAGER);
        // 读取固件文件数据进行刷机
        final int BUFFERSIZE = 1024;
        byte[] buffer = new byte[BUFFERSIZE];
        int availableSize;
        int readByte = 0;
        ByteArrayInputStream stream = new ByteArrayInputStream(firmware);
        boolean start = true;
        UpgradeFirmwareInfo info = UpgradeFirmwareInfo.STARTING;
        long totalLength = firmware.length;
        owner.postUpgradeInfo(info, "0");
        info = UpgradeFirmwareInfo.LOADING;
        try {
            // An empty image skips the loop entirely, so END is sent with no START step.
            while ((availableSize = stream.read(buffer)) != -1) {
                FirmwareUpdateStep status = FirmwareUpdateStep.UPDATING;
                if (start) {
                    status = FirmwareUpdateStep.START;
                    start = false;
                }
                byte[] actualBuffer;
                // For a 2500-byte image the chunks are 1024, 1024 and 452 bytes. Only the short
                // last chunk is copied into an exact-size array, so no leftover bytes from the
                // previous read are sent.
                if (availableSize == BUFFERSIZE) {
                    actualBuffer = buffer;
                } else {
                    actualBuffer = new byte[availableSize];
                    System.arraycopy(buffer, 0, actualBuffer, 0, actualBuffer.length);
                }
                deviceManager.updateFirmware(status, actualBuffer);
                readByte += availableSize;
                // For a 2500-byte image, the value after the second chunk is 2048 / 2500 * 100 =
                // 81.92.
                float rate = (float) readByte / (float) totalLength * 100f;
                owner.postUpgradeInfo(info, String.valueOf(rate));
            }

            if (deviceManager.updateFirmware(FirmwareUpdateStep.END, null).getResultCode() == UpdateResultCode.SUCCESS) {
                UpgradeFirmwareInfo info1 = UpgradeFirmwareInfo.FINISHED;
                owner.postUpgradeInfo(info1, "100");
            } else {
                UpgradeFirmwareInfo info1 = UpgradeFirmwareInfo.FAILED;
                owner.postUpgradeInfo(info1, "固件更新失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.postUpgradeInfo(UpgradeFirmwareInfo.FAILED, "固件更新失败");
        }

    }

}
