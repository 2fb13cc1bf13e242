// Stand-in for the vendor's com.galvevik.api.device.module.lcd.DisplayContent (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class DisplayContent {

    private final String text;

    public DisplayContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
