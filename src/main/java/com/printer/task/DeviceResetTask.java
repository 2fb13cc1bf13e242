/*
 * Runnable that, when run, notifies the owner driver of a disconnect if the device is not
 * connected; otherwise, with an open hub, it stops the current operation, card reading, PIN entry
 * and any started EMV flow, then resets the device-manager module.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.printer.sdk.ModuleType;
import com.printer.sdk.module.common.devicemanager.DeviceManagerModule;

/**
 * Device Reset Task logic
 */
public class DeviceResetTask implements Runnable {
    final Me30Driver owner;

    public DeviceResetTask(Me30Driver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.isDeviceConnected()) {
            // 通知设备已经断开
            owner.notifyDisconnected();
        } else {
            // 设备已连接，对设备进行重置
            if (null != owner.deviceHub) {
                // A null or closed hub ends the task silently, with no disconnect notice and no
                // error.
                if (!owner.deviceHub.isOpened()) {
                    return;
                } else {
                    try {
                        owner.deviceHub.cancelCurrentOperation();
                        // 中断刷卡操作
                        owner.stopCardReader();
                        // 中断输密码操作
                        owner.cancelPinInput();
                        //进行刷卡过程中的紧急停止
                        if (owner.transactionStarted && owner.emvProcess != null) {
                            //整个EMV流程的紧急停止
                            try {
                                // The flag is cleared before cancel, so it stays false even if
                                // cancel throws; that exception is swallowed here so the reset
                                // still runs.
                                owner.transactionStarted = false;
                                owner.emvProcess.cancel();
                            } catch (Exception e) {
                                // Eat Exception
                                e.printStackTrace();
                            }
                        }
                        // 执行设备重置
                        DeviceManagerModule deviceManager = (DeviceManagerModule) owner.deviceHub.getModule(ModuleType.COMMON_DEVICEMANAGER);
                        // Any exception from the cancels or the reset, such as a failed cast or a
                        // null module, is reported to the owner as a timeout error.
                        deviceManager.reset();
                    } catch (Exception e) {
                        // Eat all Exception
                        e.printStackTrace();

                        // Reset failure
                        owner.postError(UMSSwipeBasic.ErrorCode.TIMEOUT, "设备重置异常");
                    }
                }
            }
        }
    }
}
