// Stand-in for the vendor's com.pos.core.module.common.security SecurityModule (Bluetooth POS SDK, not served).
package com.pos.core.module.common.security;

public interface SecurityModule {
	SecurityInfo getDeviceInfo();
}
