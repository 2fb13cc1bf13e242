/*
 * Command that wraps one KeyboardListener, set once at construction and read back with
 * getListener.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.KeyboardListener;

public class SetKeyboardListenerCommand {

    private final KeyboardListener listener;

    public SetKeyboardListenerCommand(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardListener getListener() {
        return listener;
    }
}
