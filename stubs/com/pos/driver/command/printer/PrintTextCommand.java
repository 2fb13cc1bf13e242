// Stand-in for the vendor's com.pos.driver.command.printer PrintTextCommand (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import java.util.concurrent.TimeUnit;

/** Prints GBK text as it is. */
public class PrintTextCommand extends Message {
	private final byte[] text;

	public PrintTextCommand(byte[] gbkText) {
		this.text = gbkText;
	}

	public Message answer(BridgeDriver terminal, long millis) {
		printer(terminal).print(PrintRequest.gbk(text), (int) millis, TimeUnit.MILLISECONDS);
		return null;
	}
}
