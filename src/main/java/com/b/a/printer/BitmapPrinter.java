/*
 * Drives a receipt printer over a DeviceChannel by turning each Printer call into a command that
 * runs through the inherited execute or executeWithTimeout. The main path is bitmap printing:
 * printBitmap binarizes the image and splits it into row bands of at most maxChunkBytes of pixel
 * data. Each band is encoded as a 6-byte BCD header plus one bit per pixel and sent as its own
 * PrintRequest; the status of the last band is returned. Text, feed, font, margin and status calls
 * each map to a single command.
 */
package com.b.a.printer;

import android.graphics.Bitmap;

import com.pos.channel.BaseDevice;
import com.pos.channel.DeviceChannel;
import com.pos.driver.command.printer.FeedPaperCommand;
import com.pos.driver.command.printer.FeedToCutCommand;
import com.pos.driver.command.printer.LineSettingCommand;
import com.pos.driver.command.printer.PrintRequest;
import com.pos.driver.command.printer.PrintResponse;
import com.pos.driver.command.printer.PrintTextCommand;
import com.pos.driver.command.printer.QueryStatusRequest;
import com.pos.driver.command.printer.QueryStatusResponse;
import com.pos.driver.command.printer.SetFontCommand;
import com.pos.driver.command.printer.SetLeftMarginCommand;
import com.pos.driver.command.printer.SetPrintModeCommand;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.device.printer.Alignment;
import com.pos.sdk.module.device.printer.FontSize;
import com.pos.sdk.module.device.printer.FontType;
import com.pos.sdk.module.device.printer.LineSetting;
import com.pos.sdk.module.device.printer.PrintDataType;
import com.pos.sdk.module.device.printer.PrintMode;
import com.pos.sdk.module.device.printer.Printer;
import com.pos.sdk.module.device.printer.PrinterState;
import com.pos.sdk.module.device.printer.PrinterStatus;
import com.pos.sdk.util.ByteUtils;
import com.pos.sdk.util.HexUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BitmapPrinter extends BaseDevice implements Printer {

	/**
	 * Only the RGB bits are compared in encodeBitmapRows, since alpha is masked off. Only pure
	 * white 0xFFFFFF leaves a bit clear.
	 */
	private int pixelMask = 0x00FFFFFF;
	/**
	 * Upper bound on pixel bytes per band; printBitmap divides it by bytesPerRow, e.g. 600 / 48 =
	 * 12 rows for a 384-pixel-wide image.
	 */
	private int maxChunkBytes = 600;

	public BitmapPrinter(DeviceChannel com) {
		super(com);
	}

	// 6-byte header (width, height, mode) followed by the 1-bit row data
	private byte[] buildHeader(int height, int width, int printMode) {
		// Allocates the header and all row bytes at once, zero-filled so unset bits stay blank;
		// e.g. width 10 and height 3 give 2*3+6 = 12 bytes.
		int length = bytesPerRow(width) * height + 6;
		byte[] bs = new byte[length];
		Arrays.fill(bs, (byte) 0);

		// Each value is left-padded to four digits and packed as BCD into two bytes, e.g. width
		// 384 becomes "0384".
		byte[] widthBytes = ByteUtils.toBcd(
				ByteUtils.padLeft(width + "", 4, '0'), true);
		byte[] heightBytes = ByteUtils.toBcd(
				ByteUtils.padLeft(height + "", 4, '0'), true);
		byte[] modeBytes = ByteUtils.toBcd(
				ByteUtils.padLeft(printMode + "", 4, '0'), true);

		System.arraycopy(widthBytes, 0, bs, 0, 2);
		System.arraycopy(heightBytes, 0, bs, 2, 2);
		System.arraycopy(modeBytes, 0, bs, 4, 2);
		return bs;
	}

	/**
	 * Rows are stored relative to fromRow, so bitmap row fromRow lands in buffer row 0 just after
	 * the header.
	 */
	private byte[] encodeBitmapRows(Bitmap bitmap, int fromRow, int height, int width, int printMode) {
		byte[] bs = buildHeader(height, width, printMode);

		for (int i = fromRow; i < fromRow + height; i++) {
			for (int j = 0; j < width; j++) {
				int index = byteIndex(j, i - fromRow, width);
				int shift = bitShift(j);
				int pixel = bitmap.getPixel(j, i) & pixelMask;

				// Any non-white pixel sets its bit, which marks a printed dot.
				if (pixel != pixelMask) {
					bs[index] |= 1 << shift;
					bs[index] = (byte) (bs[index] & 0xFF);
				}
			}
		}
		System.out.println(HexUtils.toHexString(bs));
		return bs;
	}

	private int byteIndex(int x, int y, int width) {
		// For example, x=9, y=1 and width=10 give 2*1 + 1 + 6 = 9; the +6 skips the header.
		return bytesPerRow(width) * y + x / 8 + 6;
	}

	private int bitShift(int x) {
		// The leftmost pixel of each byte takes bit 7, e.g. x=9 gives shift 6.
		return (7 - x % 8);
	}

	private int bytesPerRow(int width) {
		// Rounds up so a partial byte holds the last pixels, e.g. width 10 needs 2 bytes.
		return width % 8 == 0 ? width / 8 : width / 8 + 1;
	}

	public Bitmap binarize(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// Works on a mutable ARGB_8888 copy, leaving the caller's bitmap unchanged.
		Bitmap icon = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		for (int x = 0; x < bitmapWidth; x++) {
			for (int y = 0; y < bitmapHeight; y++) {
				int color = icon.getPixel(x, y);
				int r = color & 0x00FF0000;
				int g = color & 0x0000FF00;
				int b = color & 0x000000FF;

				int a = color & 0xFF000000;
				r = r >> 16;
				g = g >> 8;

				// Weighted luminance: 95 or less becomes black and anything brighter becomes
				// white, with alpha kept. For example, (100,100,100) gives about 100 and turns
				// white.
				int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
				if (gray <= 95) {
					r = g = b = 0;
				} else {
					r = g = b = 255;
				}

				r = r << 16;
				g = g << 8;

				color = a | r | g | b;
				icon.setPixel(x, y, color);
			}
		}
		return icon;
	}

	/**
	 * 打印一张Bitmap
	 *
	 * @param timeout   超时时间
	 * @param timeUnit  超时单位
	 * @return PrinterStatus
	 */
	@Override
	public PrinterStatus printBitmap(int printMode, Bitmap bitmap, long timeout, TimeUnit timeUnit) {

		bitmap = binarize(bitmap);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		// Rows per band, e.g. 600 / 48 = 12 for width 384.
		int chunkHeight = maxChunkBytes / bytesPerRow(width);

		PrintResponse receipt = null;
		int startRow = 0;
		// With height 30 and chunkHeight 12, the loop sends rows 0-11 and 12-23. At startRow 24
		// the else branch sends the remaining 6 rows and breaks, and that branch always ends the
		// loop.
		while (startRow <= height) {
			if (startRow + chunkHeight < height) {
				byte[] chunk = encodeBitmapRows(bitmap, startRow, chunkHeight, width, printMode);
				receipt = (PrintResponse) executeWithTimeout(new PrintRequest(true, chunk), timeout, timeUnit);
				startRow += chunkHeight;
			} else {
				byte[] chunk = encodeBitmapRows(bitmap, startRow, height - startRow, width, printMode);
				receipt = (PrintResponse) executeWithTimeout(new PrintRequest(true, chunk), timeout, timeUnit);
				startRow += height - startRow;
				break;
			}
		}
		return receipt.getStatus();
	}

	/**
	 * 二值化后打印一张位图
	 *
	 * @param bitmap   位图
	 * @param timeout  超时时间
	 * @param timeUnit 超时单位
	 * @return PrinterStatus
	 */
	@Override
	public PrinterStatus printBitmapCentered(Bitmap bitmap, long timeout, TimeUnit timeUnit) {
		// Assumes a 384-dot line and takes half the spare width, e.g. (384-16)/2 = 184 for a
		// 16-pixel image. The result is passed to printBitmap as its printMode, so it lands in the
		// header's mode field.
		int left = (384 - bitmap.getWidth()) / 2;
		return printBitmap(left, bitmap, timeout, timeUnit);
	}


	/**
	 * @param param 打印参数
	 *              
	 * @return PrinterStatus
	 */
	@Override
	public PrinterStatus printData(PrintDataType type, byte[] param, long timeout, TimeUnit timeUnit) {
		// The reply is cast to PrintResponse and its status returned.
		PrintResponse receipt = (PrintResponse) executeWithTimeout(new PrintRequest(type, param), timeout, timeUnit);
		return receipt.getStatus();
	}

	/**
	 * 打印文本
	 */
	@Override
	public PrinterStatus printText(String text, long timeout, TimeUnit timeUnit) {
		PrintResponse receipt = (PrintResponse) executeWithTimeout(new PrintRequest(text), timeout, timeUnit);
		return receipt.getStatus();
	}

	/**
	 * 输送纸张
	 */
	@Override
	public void feedPaper(int feedInch) {
		execute(new FeedPaperCommand(feedInch));
	}

	/**
	 * 设置打印字体
	 *
	 * @param font  字体
	 * @param align 排版方式
	 * @param size  放大数
	 */
	@Override
	public void setFont(FontType font, Alignment align, FontSize size) {
		execute(new SetFontCommand(font, align, size));
	}

	/**
	 * 设置打印格式
	 *
	 * @param printMode 打印模式
	 */
	@Override
	public void setPrintMode(PrintMode printMode, int printSpeed) {
		execute(new SetPrintModeCommand(printMode, printSpeed));
	}

	@Override
	public void setLineSetting(LineSetting setting) {
		execute(new LineSettingCommand(setting));
	}

	/**
	 * 发送参数
	 *
	 * @param param    数据
	 * @param timeout  超时时间
	 * @param timeUnit 超时单位
	 */
	@Override
	public void sendParams(byte[] param, long timeout, TimeUnit timeUnit) {
		// Sends raw parameter bytes and discards the reply.
		executeWithTimeout(new PrintRequest(param), timeout, timeUnit);
	}

	/**
	 * 是否支持断电续传
	 */
	@Override
	public boolean isResumeSupported() {
		return false;
	}

	/**
	 * 设备类型
	 */
	@Override
	public CommandType getType() {
		return CommandType.COMMON_PRINTER;
	}

	/**
	 * 设置打印设备的左边距
	 */
	@Override
	public void setLeftMargin(int unit) {
		execute(new SetLeftMarginCommand(unit));
	}

	@Override
	public void submitData(PrintDataType type, byte[] param, long timeout, TimeUnit timeUnit) {
		// Same as printData, with the returned status dropped.
		printData(type, param, timeout, timeUnit);
	}

	@Override
	public void printRawText(String text, long timeout, TimeUnit timeUnit) {
		// Splits the text into pieces of at most 100 characters, e.g. 250 characters go out as
		// 100, 100 and 50.
		while (text.length() > 0) {
			String toPrint;
			if (text.length() > 100) {
				toPrint = text.substring(0, 100);
				text = text.substring(100);
			} else {
				toPrint = text;
				text = "";
			}
			try {
				// Each piece is encoded as GBK and sent with a fixed 60-second timeout. An
				// encoding failure is printed, that piece is skipped and the loop continues.
				executeWithTimeout(new PrintTextCommand(toPrint.getBytes("GBK")), 60L, TimeUnit.SECONDS);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 猜测Command的应答
	 */
	@Override
	public String guessResponse() {
		return null;
	}

	/**
	 * 输送到下一个裁切位置
	 */
	@Override
	public void feedToCut() {
		execute(new FeedToCutCommand());
	}

	/**
	 * 查询状态
	 */
	@Override
	public PrinterState queryStatus() {
		// The reply of execute is cast to QueryStatusResponse before its state is read.
		QueryStatusResponse ret = (QueryStatusResponse) execute(new QueryStatusRequest());
		return ret.getState();
	}

}
