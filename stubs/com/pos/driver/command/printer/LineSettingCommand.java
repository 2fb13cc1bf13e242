// Stand-in for the vendor's com.pos.driver.command.printer LineSettingCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.module.device.printer.LineSetting;

/** A printer setting; the stand-in prints plain text, so it takes it without answer. */
public class LineSettingCommand extends Message {
	public LineSettingCommand(LineSetting setting) {
	}
}
