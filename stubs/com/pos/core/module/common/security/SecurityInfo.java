// Stand-in for the vendor's com.pos.core.module.common.security SecurityInfo (Bluetooth POS SDK, not served).
package com.pos.core.module.common.security;

public interface SecurityInfo {
	byte[] getDeviceCode();
	String getDeviceName();
}
