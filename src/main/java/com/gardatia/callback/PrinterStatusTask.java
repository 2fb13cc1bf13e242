/*
 * Runnable that stores an EmvL1CmdListener.PrinterStatus value and, when run, passes it to
 * onPrinterStatus() on the listener held by the MainThreadListener it was built with.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;

class PrinterStatusTask implements Runnable {
    final MainThreadListener outer;
    private final EmvL1CmdListener.PrinterStatus printerStatus;

    PrinterStatusTask(MainThreadListener mainThreadListener, EmvL1CmdListener.PrinterStatus printerStatus) {
        outer = mainThreadListener;
        this.printerStatus = printerStatus;
    }

    @Override
    public void run() {
        outer.listener.onPrinterStatus(printerStatus);
    }
}
