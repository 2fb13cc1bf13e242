// Stand-in for the vendor's com.pos.driver.command.printer QueryStatusRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.device.printer.PrinterState;

public class QueryStatusRequest extends Message {
	public Message answer(BridgeDriver terminal, long millis) {
		return new QueryStatusResponse(PrinterState.valueOf(printer(terminal).getStatus().name()));
	}
}
