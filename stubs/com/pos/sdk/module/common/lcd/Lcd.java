// Stand-in for the vendor's com.pos.sdk.module.common.lcd Lcd (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.lcd;

public interface Lcd {
	void clearScreen();
	void showMessage(String message, int seconds);
}
