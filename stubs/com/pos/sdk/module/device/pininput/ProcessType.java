// Stand-in for the vendor's com.pos.sdk.module.device.pininput ProcessType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** What process computes: the X9.9 CBC MAC or the UnionPay ECB MAC. */
public enum ProcessType {
	MAC_X99, MAC_ECB
}
