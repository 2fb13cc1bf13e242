// Stand-in for the vendor's com.pos.driver.command.printer FeedToCutCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;

/** Moves the paper; the stand-in takes it without answer. */
public class FeedToCutCommand extends Message {
	public FeedToCutCommand() {
	}
}
