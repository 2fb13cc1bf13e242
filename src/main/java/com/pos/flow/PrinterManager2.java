/*
 * Turns serialized receipt lines into printer command text and sends it through the printer module
 * that the driver listener supplies. A print job runs on the thread pool, where printLogoImage,
 * printLine and printCopyHeader append through appendCommand, which sends the text to the printer
 * once it would pass 1024 GBK bytes. setListener must run before any other method, since each
 * reads the listener, and results go back through its param store.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.printer.Printer;
import com.pos.sdk.module.common.printer.PrinterState;
import com.pos.sdk.module.common.security.SecurityInfo;
import com.pos.sdk.module.common.security.SecurityInfo2;
import com.pos.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class PrinterManager2 {

	private static final String TAG = "PrinterManager";

	private static PrinterManager2 instance;

	private PrinterManager2() {

	}

	public static PrinterManager2 getInstance() {
		if (instance == null) {
			instance = new PrinterManager2();
		}

		return instance;
	}

	DeviceDriver listener;

	private ExecutorService executor = Executors.newFixedThreadPool(5);

	Object lock = new Object();

	/**
	 * Command text for the page being built; PrintPagesTask replaces it at the start of each copy,
	 * and appendCommand replaces it after a flush.
	 */
	StringBuffer buffer = new StringBuffer();

	private String alignToCode(byte align) {
		String format;
		switch (align) {
		case 0:
			format = "s";
			break;
		case 1:
			format = "n";
			break;
		case 2:
			format = "l";
			break;
		default:
			format = "n";
		}

		return format;
	}

	/**
	 * Emits the two format lines, then one *text command per newline-separated segment of the
	 * GBK-decoded content, with an empty segment becoming *feedline 1. For example A\n\nB gives
	 * text A, feedline 1, text B; a trailing newline adds nothing, and empty content yields only
	 * the format lines.
	 */
	private String buildTextCommands(String format, String alignment,
			byte[] content) throws UnsupportedEncodingException {
		String s = "!hz " + format + "\n!asc " + format + "\n";
		s = new StringBuilder(String.valueOf("")).append(s).toString();
		String cnt = new String(content, "GBK");
		while (cnt.length() > 0) {
			int position = cnt.indexOf("\n");
			if (position == -1) {
				s = new StringBuilder(String.valueOf(s)).append("*text ")
						.append(alignment).append(" ").append(cnt).append("\n")
						.toString();
				break;
			}

			String subLine = cnt.substring(0, position);
			cnt = cnt.substring(position + 1);
			if (subLine.equals("")) {
				s = new StringBuilder(String.valueOf(s)).append("*feedline 1\n")
						.toString();

				continue;
			}
			s = new StringBuilder(String.valueOf(s)).append("*text ").append(alignment)
					.append(" ").append(subLine).append("\n").toString();
		}

		return s;
	}

	/**
	 * Appends one line with vendor, device code and OS version plus the copy label for index 0, 1
	 * or 2 (blank for any other index), followed by a five-line feed.
	 */
	void printCopyHeader(int copyType) throws UnsupportedEncodingException {
		Printer printer = (Printer) listener
				.getCommonClient().getModule(CommandType.COMMON_PRINTER);
		SecurityInfo securityInfo = ((SecurityInfo2) listener
				.getCommonClient().getModule(CommandType.COMMON_SECURITY)).getSecurityInfo();

		String vendor = DeviceDriver.lookupVendorName(securityInfo
				.getVendorId());
		String deviceCode = DeviceDriver
				.lookupDeviceCode(securityInfo.getModelId());
		String osverStr = securityInfo.getOsVersion();
		String copyType_tip = "";
		if (copyType == 0) {
			copyType_tip = "商户存根 MERCHANT COPY";
		} else if (copyType == 1) {
			copyType_tip = "持卡人存根 CARDHOLDER COPY";
		} else if (copyType == 2) {
			copyType_tip = "银行存根 BANK COPY";
		}
		appendCommand("!hz s \n !asc s \n *text l " + vendor + "-" + deviceCode
				+ "-" + osverStr + " " + copyType_tip + "\n*feedline 5");
	}

	@SneakyThrows
	void printLine(MPosPrintLine line) {
		Printer printer = (Printer) listener
				.getCommonClient().getModule(CommandType.COMMON_PRINTER);

		byte[] printLineData = line.toByteArray();

		byte printType = printLineData[2];
		byte alignment = printLineData[3];
		byte format = printLineData[4];
		byte printContentType = printLineData[5];
		byte n_bs[] = new byte[2];
		n_bs[1] = printLineData[6];
		byte m_bs[] = new byte[2];
		m_bs[1] = printLineData[7];
		int n = ByteUtils.bytesToInt(n_bs, 0, 2, true);
		int m = ByteUtils.bytesToInt(m_bs, 0, 2, true);
		Log.d(TAG, "n=" + n + " ; m;" + m + "\n data="
				+ ByteUtils.bytesToHex(printLineData));

		// bytes 6 and 7 hold the data length, high byte first
		byte printData[] = new byte[n * 256 + m];
		// The payload starts at offset 8, so an array shorter than 8 plus the declared length
		// makes arraycopy throw; for example n=1 and m=44 declare 300 payload bytes.
		System.arraycopy(printLineData, 8, printData, 0, printData.length);

		String printerFormat = alignToCode(printContentType);
		String printerAlignment = buildJustify(format);
		if (alignment == 0) {
			appendCommand(buildTextCommands(printerFormat, printerAlignment, printData));
		} else if (alignment == 1) {
			String s = "!qrcode 200 2\n";
			s = new StringBuilder(String.valueOf(s)).append("*qrcode ").append(printerAlignment)
					.append(" ").append(new String(printData, "GBK"))
					.append("\n").toString();
			appendCommand(s);
		}
	}

	/**
	 * Flushes first when the buffer plus s would exceed 1024 GBK bytes. With 1000 bytes buffered
	 * and a 50-byte s, the 1050 total sends the 1000 and leaves only s buffered. s itself is never
	 * split.
	 */
	private void appendCommand(String s) throws UnsupportedEncodingException {
		String commStr = new StringBuilder(String.valueOf(buffer.toString())).append(s).toString();
		int commLength = commStr.getBytes("GBK").length;
		if (commLength > 1024) {
			sendToPrinter(buffer.toString());
			buffer = new StringBuffer();
		}
		buffer.append(s);
	}

	private String buildJustify(byte justify) {
		String alignment;

		switch (justify) {
		case 0:
			alignment = "c";
			break;
		case 1:
			alignment = "l";
			break;
		case 2:
			alignment = "r";
			break;
		default:
			alignment = "l";
		}

		return alignment;
	}

	/**
	 * Passes a 60-second timeout to the module's print call.
	 */
	void sendToPrinter(String s) {
		Printer printer = (Printer) listener
				.getCommonClient().getModule(CommandType.COMMON_PRINTER);

		Log.d(TAG, s);
		printer.print(s, 60, TimeUnit.SECONDS);
	}

	final void printLogoImage() throws UnsupportedEncodingException {
		String s = "*image c 384*68 #ums\n";
		appendCommand(s);
	}

	/**
	 * Waits up to three seconds on lock, returning earlier if another thread notifies it.
	 */
	final void pausePrint() throws InterruptedException {
		synchronized (lock) {
			lock.wait(3000);
		}
	}

	/**
	 * Runs the tear prompt on the pool so it proceeds while the print task pauses.
	 */
	final void promptTearPaper() {
		executor.execute(new PaperTearTask(this));
	}

	public void printPages(int pageCount, List lines) {
		executor.execute(new PrintPagesTask(this, pageCount, lines));
	}

	public void setListener(DeviceDriver listener) {
		this.listener = listener;
	}

	public void setFontPix(BaseFontPix fontPix) {
		listener.getParamStore().onFinishSucc();
	}

	public void resetPrinter() {
		try {
			Printer printer = (Printer) listener
					.getCommonClient().getModule(CommandType.COMMON_PRINTER);
			printer.reset();
			listener.getParamStore().onResetSucc();
		} catch (Exception exception) {
			exception.printStackTrace();
			listener.getParamStore().onError(0, "复位打印机出现错误");
		}
	}

	public void queryPrinterStatus() {
		try {
			Printer printer = (Printer) listener
					.getCommonClient().getModule(CommandType.COMMON_PRINTER);
			PrinterState s = printer.getStatus();
			EmvL1CmdListener.PrinterStatus status = EmvL1CmdListener.PrinterStatus.NORMAL;
			// OUTOF_PAPER maps to LACK_PAPER, and any state other than NORMAL, OUTOF_PAPER or BUSY
			// reports OTHER.
			switch (s) {
			case NORMAL:
				status = EmvL1CmdListener.PrinterStatus.NORMAL;
				break;
			case OUTOF_PAPER:
				status = EmvL1CmdListener.PrinterStatus.LACK_PAPER;
				break;
			case BUSY:
				status = EmvL1CmdListener.PrinterStatus.BUSY;
				break;
			default:
				status = EmvL1CmdListener.PrinterStatus.OTHER;
				break;
			}
			listener.getParamStore().onPrinterStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
			listener.getParamStore().onError(0, "获取打印机状态出现错误");
		}
	}
}
