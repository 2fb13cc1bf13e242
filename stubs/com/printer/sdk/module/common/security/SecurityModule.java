// Stand-in for the vendor's com.printer.sdk SecurityModule (device SDK, not served).
package com.printer.sdk.module.common.security;

import com.b.device.module.common.security.SecurityInfo;

public interface SecurityModule {
    SecurityInfo getDeviceInfo();
}
