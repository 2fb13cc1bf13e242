/*
 * Command holding one on/off flag, fixed at construction and read with isOn.
 */
package com.galvevik.impl.command.lcd;

public class ScreenSwitchCommand {

    private final boolean on;

    public ScreenSwitchCommand(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
