/*
 * Command that wraps one LcdImageData object, set at construction and returned unchanged by
 * getImage.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdImageData;

public class DrawImageDataCommand {

    private final LcdImageData image;

    public DrawImageDataCommand(LcdImageData image) {
        this.image = image;
    }

    public LcdImageData getImage() {
        return image;
    }
}
