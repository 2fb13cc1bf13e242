// Stand-in for the vendor's com.pos.sdk.module.common.pininput MacAlgorithm (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

public enum MacAlgorithm {
	MAC_ECB, MAC_X99
}
