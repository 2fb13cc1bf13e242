// Stand-in for the vendor's com.pos.sdk.module.common.emv AidEntry (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

/** An AID entry. */
public class AidEntry {
}
