// Stand-in for the vendor's com.pos.sdk.module.device.printer PrinterState (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

public enum PrinterState {
	NORMAL, OUTOF_PAPER, BUSY
}
