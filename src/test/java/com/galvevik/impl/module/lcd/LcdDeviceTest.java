/*
 * Checks how LcdDevice calls build the text Terminal keeps for its screen: showContent sets the
 * lines, appendContent adds a line, replaceContent changes only the first line, and clearScreen
 * leaves an empty string.
 */
package com.galvevik.impl.module.lcd;

import static org.junit.Assert.assertEquals;

import com.galvevik.api.device.module.lcd.DisplayContent;
import com.galvevik.core.Terminal;

import org.junit.Test;

public class LcdDeviceTest {

    @Test
    public void theLcdHoldsTheTextShown() {
        Terminal terminal = new Terminal();
        LcdDevice lcd = new LcdDevice(terminal);
        lcd.showContent(new DisplayContent("Welcome\nInsert card"));
        lcd.appendContent(new DisplayContent("or swipe"));
        lcd.replaceContent(new DisplayContent("Hello"));
        assertEquals("Hello\nInsert card\nor swipe", terminal.getLcdText());
        lcd.clearScreen();
        assertEquals("", terminal.getLcdText());
    }
}
