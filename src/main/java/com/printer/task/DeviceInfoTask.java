/*
 * Collects device facts into a string-keyed table and posts it through the driver, after first
 * checking the connection. Security info is read once and stored on the driver, and later steps
 * take versions, capability bits and manufacturer and model codes from it. Battery data is read in
 * a nested try, so a failure there still leaves a battery level, and then the EMV load flags are
 * added. Any other exception skips posting the table and posts a COMM_ERROR instead.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic.DeviceInfoKey;
import com.printer.sdk.CommandType;
import com.printer.sdk.device.module.emv.EmvCardSet;
import com.printer.sdk.device.module.power.BatteryInfo;
import com.printer.sdk.device.module.security.SecurityInfo2;
import com.printer.sdk.util.ByteUtils;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.Hashtable;

/**
 * 设备信息任务
 */
public class DeviceInfoTask implements Runnable {
    final Me30Driver driver;

    public DeviceInfoTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        try {
            // Battery level reported if reading fails before it is recomputed. It is a bucket, not
            // a percentage.
            int i = 2;
            // With no connection, no module calls are made and the disconnect notification is the
            // only result.
            if (!this.driver.isDeviceConnected()) {
                this.driver.notifyDisconnected();
                return;
            }
            Hashtable hashtable = new Hashtable();

            SecurityInfo2 securityModule = (SecurityInfo2) this.driver.deviceHub.getModule(CommandType.COMMON_SECURITY);
            this.driver.securityData = securityModule.getDeviceInfo();

            // Hashtable throws NullPointerException on a null value, which would abort the whole
            // task through the outer catch, so the optional bootloader version is added only when
            // present.
            if (this.driver.securityData.getBootLoaderVersion() != null) {
                hashtable.put(DeviceInfoKey.bootLoaderVersion.toString(), this.driver.securityData.getBootLoaderVersion());
            }

            hashtable.put(DeviceInfoKey.hardwareVersion.getKey(), this.driver.securityData.getHardwareVersion());
            hashtable.put(DeviceInfoKey.firmwareVersion.getKey(), this.driver.securityData.getFirmwareVersion());

            // The track, PIN pad and old-device flags are fixed values and are not read from the
            // device.
            hashtable.put(DeviceInfoKey.isSupportedTrack1.getKey(), "true");
            hashtable.put(DeviceInfoKey.isSupportedTrack2.getKey(), "true");
            hashtable.put(DeviceInfoKey.isSupportedTrack3.getKey(), "true");
            hashtable.put(DeviceInfoKey.isSupportedPINPad.getKey(), "true");
            hashtable.put(DeviceInfoKey.isOldDevice.getKey(), "false");
            int capabilities = this.driver.securityData.getCapabilities();

            // 按能力位判断设备支持的功能
            hashtable.put(DeviceInfoKey.isSupportedLCD.getKey(), String.valueOf(this.driver.isFeatureSupported(8, Integer.valueOf(capabilities))));
            // Each flag passes a bit position and the same capabilities word to the driver's
            // check, so changing a position changes which bit that flag reads.
            hashtable.put(DeviceInfoKey.isSupportedRFID.getKey(), String.valueOf(this.driver.isFeatureSupported(6, Integer.valueOf(capabilities))));
            hashtable.put(DeviceInfoKey.isSupportedIC.getKey(), String.valueOf(this.driver.isFeatureSupported(5, Integer.valueOf(capabilities))));
            hashtable.put(DeviceInfoKey.isSupportedPrinter.getKey(), String.valueOf(this.driver.isFeatureSupported(7, Integer.valueOf(capabilities))));
            hashtable.put(DeviceInfoKey.isSupportedBluetooth.getKey(), String.valueOf(this.driver.isFeatureSupported(2, Integer.valueOf(capabilities))));

            // Codes are compared as hex text. An unrecognised code leaves the manufacturer as an
            // empty string rather than omitting the key.
            String code = ByteUtils.toHexString(this.driver.securityData.getManufacturerCode());
            String manufacturer = "";
            if (code.equals("0001")) {
                manufacturer = "Newland";
            } else if (code.equals("0002")) {
                manufacturer = "Landi";
            } else if (code.equals("0003")) {
                manufacturer = "Pax";
            } else if (code.equals("0004")) {
                manufacturer = "Sunyard";
            }

            hashtable.put(DeviceInfoKey.manufacturer.getKey(), manufacturer);
            // Unlike the manufacturer, an unmatched model code adds no model entry at all.
            code = ByteUtils.toHexString(this.driver.securityData.getModelCode());
            if (code.equals("0031")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "ME31");
            } else if(code.equals("0030")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "ME30");
            } else if(code.equals("0035")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "M35");
            } else if(code.equals("0036")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "M36");
            } else if(code.equals("0180")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "D180");
            } else if(code.equals("0210")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "D210");
            } else if(code.equals("0218")) {
                hashtable.put(DeviceInfoKey.model.getKey(), "Vi218");
            }

            // Nested so that a failure reading the battery, charging or USB state is only logged
            // and the rest of the table is still built.
            try {
                this.driver.batteryLevel = this.driver.readBatteryLevel();
                BatteryInfo batteryInfo = this.driver.deviceHub.getBatteryInfo();
                int intValue = Integer.valueOf(this.driver.batteryLevel);
                if (intValue == 0) {
                    i = 1;
                } else {
                    // Integer division buckets the level. For example, 60 gives 60/25+1 = 3 and
                    // 100 gives 5, while 1 to 24 gives 1, the same as zero.
                    i = (intValue / 25) + 1;
                }

                if (batteryInfo.getChargingState() == 0) {
                    hashtable.put(DeviceInfoKey.isCharging.getKey(), "false");
                } else {
                    hashtable.put(DeviceInfoKey.isCharging.getKey(), "true");
                }

                if (batteryInfo.getUsbState() == 0) {
                    hashtable.put(DeviceInfoKey.isUsbConnected.getKey(), "false");
                } else {
                    hashtable.put(DeviceInfoKey.isUsbConnected.getKey(), "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always written, so the key exists even when reading fails. i is 2 if the read
                // failed before it was set, otherwise it is the computed bucket.
                hashtable.put(DeviceInfoKey.batteryLevel.getKey(), String.valueOf(i));
            }


            EmvCardSet emvCardSet = (EmvCardSet) this.driver.deviceHub.getModule(CommandType.COMMON_EMV);
            // Concatenating with an empty string turns each result into text, like the other flag
            // values.
            hashtable.put(DeviceInfoKey.isAIDLoaded.getKey(), ""+emvCardSet.isAidLoaded());
            hashtable.put(DeviceInfoKey.isRIDLoaded.getKey(), ""+emvCardSet.isRidLoaded());

            this.driver.postTable(hashtable);
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取设备信息失败！");
        }
    }
}
