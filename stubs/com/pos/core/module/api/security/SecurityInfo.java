// Stand-in for the vendor's com.pos.core.module.api.security SecurityInfo (Bluetooth POS SDK, not served).
package com.pos.core.module.api.security;

public interface SecurityInfo {
	int getCapabilities();
	byte[] getModelCode();
	String getSerialNumber();
	byte[] getVendorCode();
}
