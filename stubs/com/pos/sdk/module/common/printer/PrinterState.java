// Stand-in for the vendor's com.pos.sdk.module.common.printer PrinterState (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.printer;

public enum PrinterState {
	NORMAL, OUTOF_PAPER, BUSY
}
