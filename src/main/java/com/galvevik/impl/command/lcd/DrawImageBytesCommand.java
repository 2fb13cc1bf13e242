/*
 * Command that wraps one LcdImageBytes object, set at construction and returned unchanged by
 * getImage.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdImageBytes;

public class DrawImageBytesCommand {

    private final LcdImageBytes image;

    public DrawImageBytesCommand(LcdImageBytes image) {
        this.image = image;
    }

    public LcdImageBytes getImage() {
        return image;
    }
}
