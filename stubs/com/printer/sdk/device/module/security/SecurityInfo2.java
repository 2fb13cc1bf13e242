// Stand-in for the vendor's com.printer.sdk SecurityInfo2 (device SDK, not served).
package com.printer.sdk.device.module.security;

import com.b.device.module.common.security.SecurityInfo;

public interface SecurityInfo2 {
    SecurityInfo getDeviceInfo();
}
