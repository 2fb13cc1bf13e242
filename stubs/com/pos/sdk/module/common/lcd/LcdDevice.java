// Stand-in for the vendor's com.pos.sdk.module.common.lcd LcdDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.lcd;

public interface LcdDevice {
	void clearScreen();
	void drawText(String text, int line);
	void showText(String text, int seconds);
	void setCursor(LcdPosition position);
}
