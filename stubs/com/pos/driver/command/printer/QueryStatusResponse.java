// Stand-in for the vendor's com.pos.driver.command.printer QueryStatusResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.module.device.printer.PrinterState;

public class QueryStatusResponse extends Message {
	private final PrinterState state;

	public QueryStatusResponse(PrinterState state) {
		this.state = state;
	}

	public PrinterState getState() {
		return state;
	}
}
