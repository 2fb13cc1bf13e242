// Stand-in for the vendor's com.pos.sdk.module.common.manager DeviceManager2 (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.manager;

public interface DeviceManager2 {
	void reset();
}
