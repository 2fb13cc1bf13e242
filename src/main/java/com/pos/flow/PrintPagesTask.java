/*
 * Prints a receipt a given number of times on a pool thread, building each copy in the manager's
 * shared buffer: logo, every line, then a header labelled by page index, before sending it.
 * Between copies it prompts to tear the paper and waits. The final outcome goes to the param
 * store.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.param.print.MPosPrintLine;

import java.util.Iterator;
import java.util.List;

class PrintPagesTask implements Runnable {

	private final int pageCount;

	private final List lines;

	PrintPagesTask(PrinterManager2 printerManager, int pageCount, List lines) {
		printer = printerManager;
		this.pageCount = pageCount;
		this.lines = lines;
	}

	public void run() {
		try {
			Log.d("PrinterManager", "page:"+pageCount);
			for (int i = 0; i < pageCount; i++) {
				printer.buffer = new StringBuffer();
				printer.printLogoImage();

				for (Iterator iterator = lines.iterator(); iterator.hasNext(); printer
						.printLine((MPosPrintLine) iterator.next()))
					;

				printer.printCopyHeader(i);
				printer.sendToPrinter(printer.buffer.toString());
				if (i + 1 < pageCount) {
					printer.promptTearPaper();
					printer.pausePrint();
				}

			}

			printer.listener.getParamStore().onFinishSucc();
		} catch (Exception e) {
			e.printStackTrace();
			printer.listener.getParamStore().onError(0, "打印出现错误");
		}
	}

	final PrinterManager2 printer;
}
