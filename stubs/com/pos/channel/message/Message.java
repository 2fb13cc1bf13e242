// Stand-in for the vendor's com.pos.channel.message Message (Bluetooth POS SDK, not served).
package com.pos.channel.message;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.printer.Printer;

/** A request, command, response or notification on a device channel. */
public abstract class Message {
	/** The terminal's answer to this message: a response, or null when it answers nothing. */
	public Message answer(BridgeDriver terminal, long millis) {
		return null;
	}

	protected static PinInputDevice pinPad(BridgeDriver terminal) {
		return (PinInputDevice) terminal.getModule(CommandType.COMMON_PININPUT);
	}

	protected static Printer printer(BridgeDriver terminal) {
		return (Printer) terminal.getModule(CommandType.COMMON_PRINTER);
	}
}
