/*
 * Drives KeyboardDevice through a Terminal whose key presses the test types in, and collects each
 * ModuleResult from the callback in a queue so the test thread can wait for it. One test checks
 * that typed keys come back as the edited input and that a later key reaches readKey; the other
 * checks that cancelling gives a result with no input and no exception.
 */
package com.galvevik.impl.module.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvevik.api.device.module.keyboard.KeyboardResult;
import com.galvevik.api.device.module.lcd.KeyboardInputParam;
import com.galvevik.api.result.ModuleResult;
import com.galvevik.core.Terminal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KeyboardDeviceTest {

    private final Terminal terminal = new Terminal();
    private final KeyboardDevice keyboard = new KeyboardDevice(terminal);
    /**
     * The callback results::add feeds this queue, and poll with a timeout waits here for the
     * result.
     */
    private final BlockingQueue<ModuleResult> results = new LinkedBlockingQueue<>();

    @Test
    public void keysPressedComeBackAsTheInput() throws InterruptedException {
        keyboard.inputValue(new KeyboardInputParam(), "Amount", "Enter amount", 1, 6, 5, TimeUnit.SECONDS, results::add);
        // The expected "124" means the letter is skipped by this numeric input and the backspace
        // erases the 3: keys 1, 2, 3, backspace, 4, then Enter ends the input.
        terminal.pressKeys("12a3" + Terminal.BACKSPACE + "4" + Terminal.ENTER);
        KeyboardResult result = (KeyboardResult) results.poll(5, TimeUnit.SECONDS);
        assertNull(result.getException());
        assertEquals("124", result.getInput());

        // Once the input has ended, a further key is read by readKey and is not added to the
        // finished input.
        terminal.pressKeys("7");
        assertEquals('7', keyboard.readKey(1, TimeUnit.SECONDS));
    }

    @Test
    public void aCancelledInputGivesAnEmptyResult() throws InterruptedException {
        keyboard.inputText(new KeyboardInputParam(), "Name", "Enter name", 1, 6, 5, TimeUnit.SECONDS, results::add);
        terminal.pressKeys("ab");
        // Cancelling after two letters reports no input at all, not the partial "ab", and no
        // exception either.
        keyboard.cancelInput();
        KeyboardResult result = (KeyboardResult) results.poll(5, TimeUnit.SECONDS);
        assertNull(result.getException());
        assertNull(result.getInput());
    }
}
