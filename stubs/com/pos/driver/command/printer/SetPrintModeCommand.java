// Stand-in for the vendor's com.pos.driver.command.printer SetPrintModeCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.module.device.printer.PrintMode;

/** A printer setting; the stand-in prints plain text, so it takes it without answer. */
public class SetPrintModeCommand extends Message {
	public SetPrintModeCommand(PrintMode mode, int speed) {
	}
}
