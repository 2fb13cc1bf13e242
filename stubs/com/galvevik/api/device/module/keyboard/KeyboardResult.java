// Stand-in for the vendor's com.galvevik.api.device.module.keyboard.KeyboardResult (terminal SDK, not served).
package com.galvevik.api.device.module.keyboard;

import com.galvevik.api.result.ModuleResult;

/** What a key input ended with: the keys entered, nothing (cancelled) or the device's error. */
public class KeyboardResult implements ModuleResult {

    private final String input;
    private final Exception exception;

    public KeyboardResult() {
        this(null, null);
    }

    public KeyboardResult(String input) {
        this(input, null);
    }

    public KeyboardResult(Exception exception) {
        this(null, exception);
    }

    private KeyboardResult(String input, Exception exception) {
        this.input = input;
        this.exception = exception;
    }

    public String getInput() {
        return input;
    }

    public Exception getException() {
        return exception;
    }
}
