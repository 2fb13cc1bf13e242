// Stand-in for the vendor's com.pos.driver.command.printer FeedPaperCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;

/** Moves the paper; the stand-in takes it without answer. */
public class FeedPaperCommand extends Message {
	public FeedPaperCommand(int lines) {
	}
}
