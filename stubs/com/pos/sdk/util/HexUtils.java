// Stand-in for the vendor's com.pos.sdk.util HexUtils (Bluetooth POS SDK, not served).
package com.pos.sdk.util;

/** toHexString, as in ByteUtils. */
public class HexUtils extends ByteUtils {
}
