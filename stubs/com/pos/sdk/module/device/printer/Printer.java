// Stand-in for the vendor's com.pos.sdk.module.device.printer Printer (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.printer;

import android.graphics.Bitmap;
import com.pos.sdk.CommandType;
import java.util.concurrent.TimeUnit;

/** A printer device on a channel. */
public interface Printer {
	CommandType getType();
	String guessResponse();
	boolean isResumeSupported();
	PrinterStatus printBitmap(int left, Bitmap bitmap, long timeout, TimeUnit unit);
	PrinterStatus printBitmapCentered(Bitmap bitmap, long timeout, TimeUnit unit);
	PrinterStatus printData(PrintDataType type, byte[] data, long timeout, TimeUnit unit);
	PrinterStatus printText(String text, long timeout, TimeUnit unit);
	void printRawText(String text, long timeout, TimeUnit unit);
	void submitData(PrintDataType type, byte[] data, long timeout, TimeUnit unit);
	void sendParams(byte[] params, long timeout, TimeUnit unit);
	void feedPaper(int lines);
	void feedToCut();
	void setFont(FontType font, Alignment alignment, FontSize size);
	void setLeftMargin(int margin);
	void setLineSetting(LineSetting setting);
	void setPrintMode(PrintMode mode, int speed);
	PrinterState queryStatus();
}
