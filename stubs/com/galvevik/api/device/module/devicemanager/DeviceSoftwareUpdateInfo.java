// Stand-in for the vendor's com.galvevik.api.device.module.devicemanager.DeviceSoftwareUpdateInfo (terminal SDK, not served).
package com.galvevik.api.device.module.devicemanager;

public class DeviceSoftwareUpdateInfo {
}
