// Stand-in for the vendor's com.pos.sdk.module.device.printer PrinterStatus (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum PrinterStatus {
	NORMAL, OUTOF_PAPER, BUSY
}
