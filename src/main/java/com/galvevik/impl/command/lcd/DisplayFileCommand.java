/*
 * Command holding a file path and an int mode, both fixed at construction and exposed by getters.
 */
package com.galvevik.impl.command.lcd;

public class DisplayFileCommand {

    private final String path;
    private final int mode;

    public DisplayFileCommand(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }
}
