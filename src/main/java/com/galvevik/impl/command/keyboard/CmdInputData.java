/*
 * Holds the settings of one keyboard input request, all fixed at construction, plus a cancel flag
 * that cancel() sets and isCancelled() reads; nothing in the class clears the flag once it is set.
 */
package com.galvevik.impl.command.keyboard;

import com.galvevik.api.device.module.lcd.KeyboardInputParam;

/** Asks the terminal for a key input: mode 1 value, 2 text, 3 data, 4 raw data. */
public class CmdInputData {

    private final int timeout;
    private final int mode;
    private final int minLength;
    private final int maxLength;
    private final KeyboardInputParam param;
    private final String title;
    private final String message;
    /**
     * Volatile so that a cancel() made on one thread is seen by another thread polling
     * isCancelled(), with no lock needed.
     */
    private volatile boolean cancelled;

    public CmdInputData(int timeout, int mode, int minLength, int maxLength,
            KeyboardInputParam param, String title, String message) {
        this.timeout = timeout;
        this.mode = mode;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.param = param;
        this.title = title;
        this.message = message;
    }

    /** Withdraws the request: the terminal ends the input as cancelled. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMode() {
        return mode;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
