/*
 * Request to read a single key, carrying only its timeout value.
 */
package com.galvevik.impl.command.keyboard;

public class ReadKeyCommand {

    private final int timeout;

    public ReadKeyCommand(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
