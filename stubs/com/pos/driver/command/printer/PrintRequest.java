// Stand-in for the vendor's com.pos.driver.command.printer PrintRequest (Bluetooth POS SDK, not served).
package com.pos.driver.command.printer;

import com.pos.channel.message.Message;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.module.common.printer.Printer;
import com.pos.sdk.module.device.printer.PrintDataType;
import com.pos.sdk.module.device.printer.PrinterStatus;
import com.pos.sdk.util.ByteUtils;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/** Prints text (GBK data) or bitmap rows on the terminal's printer; answers the printer's status. */
public class PrintRequest extends Message {
	private final String text;
	private final byte[] bitmap;

	/** Rows of a bitmap: 6-byte BCD header (width, height, mode), then each row 1 bit a pixel. */
	public PrintRequest(boolean bitmap, byte[] chunk) {
		this.text = null;
		this.bitmap = chunk;
	}

	public PrintRequest(PrintDataType type, byte[] data) {
		this(gbk(data));
	}

	public PrintRequest(String text) {
		this.text = text;
		this.bitmap = null;
	}

	/** Printer parameters: nothing is printed. */
	public PrintRequest(byte[] params) {
		this((String) null);
	}

	public Message answer(BridgeDriver terminal, long millis) {
		Printer printer = printer(terminal);
		if (text != null || bitmap != null) {
			printer.print(text != null ? text : render(bitmap), (int) millis, TimeUnit.MILLISECONDS);
		}
		return new PrintResponse(PrinterStatus.valueOf(printer.getStatus().name()));
	}

	/** The bitmap rows as lines of '#' (black) and '.' (white). */
	private static String render(byte[] chunk) {
		String header = ByteUtils.toHexString(chunk);
		int width = Integer.parseInt(header.substring(0, 4));
		int height = Integer.parseInt(header.substring(4, 8));
		int rowBytes = (width + 7) / 8;
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rows.append((chunk[6 + y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0 ? '#' : '.');
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	static String gbk(byte[] data) {
		try {
			return new String(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
