// Stand-in for the vendor's com.pos.sdk.module.common.pin PinAccountType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pin;

/** How the account enters the PIN block. */
public interface PinAccountType {
}
