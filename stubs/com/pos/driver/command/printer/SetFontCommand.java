// Stand-in for the vendor's com.pos.driver.command.printer SetFontCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.module.device.printer.Alignment;
import com.pos.sdk.module.device.printer.FontSize;
import com.pos.sdk.module.device.printer.FontType;

/** A printer setting; the stand-in prints plain text, so it takes it without answer. */
public class SetFontCommand extends Message {
	public SetFontCommand(FontType font, Alignment alignment, FontSize size) {
	}
}
