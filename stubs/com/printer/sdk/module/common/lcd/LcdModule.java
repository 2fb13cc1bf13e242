// Stand-in for the vendor's com.printer.sdk LcdModule (device SDK, not served).
package com.printer.sdk.module.common.lcd;

public interface LcdModule {
    void clearScreen();

    void showMessage(String message, int seconds);
}
