// Stand-in for the vendor's com.pos.sdk.module.common.security SecurityInfo2 (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.security;

import com.pos.sdk.DeviceInfo;

public interface SecurityInfo2 {
	DeviceInfo getDeviceInfo();
	SecurityInfo getSecurityInfo();
}
