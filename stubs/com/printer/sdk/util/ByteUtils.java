// Stand-in for the vendor's com.printer.sdk ByteUtils (device SDK, not served).
package com.printer.sdk.util;

/** concat, hexToBytes and toHexString, as in the POS SDK's ByteUtils. */
public class ByteUtils extends com.pos.sdk.util.ByteUtils {
}
