/*
 * Stops the card reader, cancels PIN input, then resets the device manager module, and reports
 * success only after all three return. Any exception skips the remaining steps and reports error
 * code 0.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.devicemanager.DeviceManager2;

class ResetDeviceTask implements Runnable {

	public void run() {
		try {
			listener.stopCardReader();
			listener.cancelPinInput();
			((DeviceManager2) listener.cardReaderClient
					.getModule(CommandType.COMMON_DEVICEMANAGER)).reset();
			listener.mainThreadListener.onResetTerminalSucc();
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.mainThreadListener.onError(0, "设备重置失败！");
		}
	}

	ResetDeviceTask(DeviceDriver driver) {
		listener = driver;
	}

	final DeviceDriver listener;
}
