// Stand-in for the vendor's com.pos.sdk.module.device.pininput WorkingKeyType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

public enum WorkingKeyType {
	PIN, MAC, TRACK
}
