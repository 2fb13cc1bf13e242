// Stand-in for the vendor's com.pos.driver.command.printer PrintResponse (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.module.device.printer.PrinterStatus;

public class PrintResponse extends Message {
	private final PrinterStatus status;

	public PrintResponse(PrinterStatus status) {
		this.status = status;
	}

	public PrinterStatus getStatus() {
		return status;
	}
}
