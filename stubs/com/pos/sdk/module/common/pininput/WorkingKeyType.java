// Stand-in for the vendor's com.pos.sdk.module.common.pininput WorkingKeyType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

public enum WorkingKeyType {
	PININPUT, DATAENCRYPT, MAC
}
