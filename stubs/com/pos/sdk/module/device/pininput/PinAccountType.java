// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinAccountType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

/** The account is the PAN, or its 12 digits already cut. */
public enum PinAccountType {
	USE_ACCOUNT, USE_ACCT_HASH
}
