// Stand-in for the vendor's com.pos.sdk.module.common.security SecurityInfo (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.security;

public interface SecurityInfo {
	byte[] getModelId();
	byte[] getVendorId();
	String getOsVersion();
}
