/*
 * CommandResponse that carries the integer key code passed to its constructor, returned by
 * getKeyCode.
 */
package com.galvevik.impl.command.keyboard;

import com.galvevik.core.command.CommandResponse;

public class ReadKeyResponse extends CommandResponse {

    private final int keyCode;

    public ReadKeyResponse(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
