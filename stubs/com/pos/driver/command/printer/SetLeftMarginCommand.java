// Stand-in for the vendor's com.pos.driver.command.printer SetLeftMarginCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;

/** A printer setting; the stand-in prints plain text, so it takes it without answer. */
public class SetLeftMarginCommand extends Message {
	public SetLeftMarginCommand(int margin) {
	}
}
