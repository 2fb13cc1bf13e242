/*
 * Command holding one string, named keyCode, fixed at construction and read with getKeyCode.
 */
package com.galvevik.impl.command.lcd;

public class ShowLogoCommand {

    private final String keyCode;

    public ShowLogoCommand(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyCode() {
        return keyCode;
    }
}
