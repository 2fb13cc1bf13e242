// Stand-in for ChinaUMS's com.chinaums.umsicc TermInfo (card-reader API, not served).
package com.chinaums.umsicc.api.param;

/** What the reader tells of itself. */
public class TermInfo {
	private String batteryLevel, bootLoaderVersion, firmwareVersion, hardwareVersion, isCharging,
			isUsbConnected, isSupportedBluetooth, isSupportedPINPad, isSupportedTrack1, isSupportedTrack2,
			isSupportedTrack3;

	public void setBatteryLevel(String v) { batteryLevel = v; }
	public void setBootLoaderVersion(String v) { bootLoaderVersion = v; }
	public void setFirmwareVersion(String v) { firmwareVersion = v; }
	public void setHardwareVersion(String v) { hardwareVersion = v; }
	public void setIsCharging(String v) { isCharging = v; }
	public void setIsUsbConnected(String v) { isUsbConnected = v; }
	public void setIsSupportedBluetooth(String v) { isSupportedBluetooth = v; }
	public void setIsSupportedPINPad(String v) { isSupportedPINPad = v; }
	public void setIsSupportedTrack1(String v) { isSupportedTrack1 = v; }
	public void setIsSupportedTrack2(String v) { isSupportedTrack2 = v; }
	public void setIsSupportedTrack3(String v) { isSupportedTrack3 = v; }
}
