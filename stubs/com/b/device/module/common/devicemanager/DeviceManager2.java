// Stand-in for the vendor's com.b.device DeviceManager2 (ME30 device SDK, not served).
package com.b.device.module.common.devicemanager;

import java.util.Date;

public interface DeviceManager2 {
    void setDeviceTime(Date time);
}
