// Stand-in for the vendor's com.pos.core.module.api.security SecurityModule (Bluetooth POS SDK, not served).
package com.pos.core.module.api.security;

public interface SecurityModule {
	SecurityInfo getDeviceInfo();
}
