/*
 * Builds a TermInfo from the security module's device info, fixed capability flags and the battery
 * level, then hands it to the driver's listener. A failure reading device info is reported as
 * error code 0.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.TermInfo;
import com.pos.sdk.CommandType;
import com.pos.sdk.DeviceInfo;
import com.pos.sdk.module.common.security.SecurityInfo2;

class TermInfoTask implements Runnable {

	public void run() {
		try {
			DeviceInfo ds = ((SecurityInfo2) listener.cardReaderClient
					.getModule(CommandType.COMMON_SECURITY)).getDeviceInfo();
			// get termInfo
			TermInfo termInfo = new TermInfo();
			termInfo.setBootLoaderVersion(listener.bytesToString(ds.getBootVersion()));
			termInfo.setFirmwareVersion(ds.getFirmwareVersion());
			termInfo.setIsCharging("false");
			termInfo.setIsUsbConnected("false");
			termInfo.setHardwareVersion(ds.getHardwareVersion());
			termInfo.setIsSupportedBluetooth("true");
			termInfo.setIsSupportedPINPad("true");
			termInfo.setIsSupportedTrack1("true");
			termInfo.setIsSupportedTrack2("true");
			termInfo.setIsSupportedTrack3("true");
			// Battery errors are caught here, so a missing or non-numeric level leaves only the
			// battery field unset and the rest is still reported.
			try {
				String battery = listener.cardReaderClient.getBatteryLevel();
				int batteryLevel = Integer.valueOf(battery);

				// Turns a reading into steps: 60 gives 60/25+1 = 3, 100 gives 5, and 0 or negative
				// values pass through unchanged.
				if (batteryLevel > 0) {
					batteryLevel /= 25;
					batteryLevel++;
				}
				termInfo.setBatteryLevel(String.valueOf(batteryLevel));
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.mainThreadListener.onGetTerminalInfo(termInfo);
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.mainThreadListener.onError(0, "获取终端信息失败！");
		}

	}

	TermInfoTask(DeviceDriver driver) {
		listener = driver;
	}

	final DeviceDriver listener;
}
