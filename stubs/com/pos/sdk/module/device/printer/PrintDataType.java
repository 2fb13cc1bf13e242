// Stand-in for the vendor's com.pos.sdk.module.device.printer PrintDataType (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

/** Data sent to print: GBK text. */
public enum PrintDataType {
	TEXT
}
