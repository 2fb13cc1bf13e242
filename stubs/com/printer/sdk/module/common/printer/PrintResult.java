// Stand-in for the vendor's com.printer.sdk PrintResult (device SDK, not served).
package com.printer.sdk.module.common.printer;

public enum PrintResult { NORMAL, OUTOF_PAPER }
