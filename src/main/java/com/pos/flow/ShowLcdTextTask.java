/*
 * Runnable that shows one text on the card reader's LCD: it clears the screen, places the cursor
 * at the given row and column, shows the text and reports success to the main-thread listener.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.lcd.LcdDevice;
import com.pos.sdk.module.common.lcd.LcdPosition;

class ShowLcdTextTask implements Runnable {
    final DeviceDriver outer;
    private final int row;
    private final int column;
    private final String text;
    private final int timeoutMs;

    ShowLcdTextTask(DeviceDriver driver, int row, int column, String text, int timeoutMs) {
        this.outer = driver;
        this.row = row;
        this.column = column;
        this.text = text;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        try {
            LcdDevice lcd = (LcdDevice) outer.cardReaderClient.getModule(CommandType.COMMON_LCD);
            // Clearing first makes each call replace what the screen showed rather than write over
            // it.
            lcd.clearScreen();
            lcd.setCursor(new LcdPosition(this.row, this.column));
            // showText takes whole seconds, so timeoutMs is cut down by integer division: 2500
            // becomes 2, and anything under 1000 becomes 0.
            lcd.showText(this.text, this.timeoutMs / 1000);
            outer.mainThreadListener.onDisplaySucc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
