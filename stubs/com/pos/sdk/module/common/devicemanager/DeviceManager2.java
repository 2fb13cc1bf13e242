// Stand-in for the vendor's com.pos.sdk.module.common.devicemanager DeviceManager2 (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.devicemanager;

public interface DeviceManager2 {
	void reset();
}
