// Stand-in for the vendor's com.pos.sdk.module.device.pininput MasterKeyType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

public enum MasterKeyType {
	TMK
}
