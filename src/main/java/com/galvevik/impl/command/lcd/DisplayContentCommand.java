/*
 * Command that pairs a DisplayContent with a byte mode value; both are fixed at construction and
 * are only read back through getters.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.DisplayContent;

public class DisplayContentCommand {

    private final DisplayContent content;
    private final byte mode;

    public DisplayContentCommand(DisplayContent content, byte mode) {
        this.content = content;
        this.mode = mode;
    }

    public DisplayContent getContent() {
        return content;
    }

    public byte getMode() {
        return mode;
    }
}
