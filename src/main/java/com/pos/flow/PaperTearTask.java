/*
 * Between printed copies, asks the user on the LCD to tear off the page and press confirm, then
 * wakes the print thread waiting on the manager's lock.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.keyboard.Keyboard;
import com.pos.sdk.module.common.lcd.Lcd;

import java.util.concurrent.TimeUnit;

class PaperTearTask implements Runnable {

	public void run() {
		Lcd lcd = (Lcd) manager.listener
				.getCommonClient().getModule(CommandType.COMMON_LCD);

		lcd.clearScreen();
		lcd.showMessage("请撕纸，按确认键继续", 3);

		// Another key, or no key within 3 seconds, leaves the print thread to finish its own timed
		// wait.
		int ret = ((Keyboard) manager.listener
				.getCommonClient().getModule(CommandType.COMMON_KEYBOARD)).readKey(3,
				TimeUnit.SECONDS);
		// 13 is the confirm key
		if (ret == 13) {
			synchronized (manager.lock) {
				manager.lock.notify();
			}
		}

	}

	final PrinterManager2 manager;

	PaperTearTask(PrinterManager2 printerManager) {
		manager = printerManager;
	}
}
