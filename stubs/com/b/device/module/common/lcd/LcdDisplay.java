// Stand-in for the vendor's com.b.device LcdDisplay (ME30 device SDK, not served).
package com.b.device.module.common.lcd;

public interface LcdDisplay {
    void clearScreen();

    void showMessage(String message, int seconds);
}
