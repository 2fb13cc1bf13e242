// Stand-in for the vendor's com.pos.sdk.module.common.lcd LcdPosition (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.lcd;

public class LcdPosition {
	public final int row;
	public final int column;

	public LcdPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}
}
