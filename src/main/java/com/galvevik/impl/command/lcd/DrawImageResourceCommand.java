/*
 * Command that wraps one LcdImageResource object, set at construction and returned unchanged by
 * getImage.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdImageResource;

public class DrawImageResourceCommand {

    private final LcdImageResource image;

    public DrawImageResourceCommand(LcdImageResource image) {
        this.image = image;
    }

    public LcdImageResource getImage() {
        return image;
    }
}
