// Stand-in for the vendor's com.printer.sdk PrinterModule (device SDK, not served).
package com.printer.sdk.module.common.printer;

import java.util.concurrent.TimeUnit;

public interface PrinterModule {
    void init();

    PrinterStatus getStatus();

    PrintResult print(String text, long timeout, TimeUnit unit);

    PrintResult printBytes(byte[] dots, long timeout, TimeUnit unit);
}
