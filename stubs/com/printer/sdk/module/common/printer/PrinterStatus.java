// Stand-in for the vendor's com.printer.sdk PrinterStatus (device SDK, not served).
package com.printer.sdk.module.common.printer;

public enum PrinterStatus { BUSY, NORMAL, OUTOF_PAPER }
