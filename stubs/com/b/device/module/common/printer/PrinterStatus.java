// Stand-in for the vendor's com.b.device PrinterStatus (ME30 device SDK, not served).
package com.b.device.module.common.printer;

public enum PrinterStatus { NORMAL, OUTOF_PAPER }
