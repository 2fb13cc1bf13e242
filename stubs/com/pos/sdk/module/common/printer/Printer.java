// Stand-in for the vendor's com.pos.sdk.module.common.printer Printer (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.printer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The thermal printer: it keeps each print script it ran (printed()); it never lacks paper. */
public class Printer {
	private final List<String> printed = new ArrayList<String>();

	public synchronized void print(String script, int timeout, TimeUnit unit) {
		printed.add(script);
	}

	public void reset() {
	}

	public PrinterState getStatus() {
		return PrinterState.NORMAL;
	}

	public synchronized List<String> printed() {
		return new ArrayList<String>(printed);
	}
}
