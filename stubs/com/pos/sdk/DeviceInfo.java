// Stand-in for the vendor's com.pos.sdk DeviceInfo (Bluetooth POS SDK, not served).
package com.pos.sdk;

import com.pos.sdk.module.common.security.SecurityInfo;

/** Identity of the terminal: vendor 0001, model 0030, a printer (capability bit 2), versions 1.0. */
public class DeviceInfo implements SecurityInfo, com.pos.core.module.api.security.SecurityInfo,
		com.pos.core.module.common.security.SecurityInfo {
	private static final byte[] VENDOR = { 0x00, 0x01 };
	private static final byte[] MODEL = { 0x00, '0' };
	private final String serialNumber;

	public DeviceInfo(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public byte[] getBootVersion() {
		return "1.0".getBytes();
	}

	public String getFirmwareVersion() {
		return "1.0";
	}

	public String getHardwareVersion() {
		return "1.0";
	}

	public String getOsVersion() {
		return "1.0";
	}

	public byte[] getVendorId() {
		return VENDOR.clone();
	}

	public byte[] getVendorCode() {
		return VENDOR.clone();
	}

	public byte[] getModelId() {
		return MODEL.clone();
	}

	public byte[] getModelCode() {
		return MODEL.clone();
	}

	public byte[] getDeviceCode() {
		return MODEL.clone();
	}

	public String getDeviceName() {
		return "POS";
	}

	public int getCapabilities() {
		return 0x02;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
