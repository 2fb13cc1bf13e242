// Stand-in for the vendor's com.galvevik.core.command.CommandResponse (terminal SDK, not served).
package com.galvevik.core.command;

/** A terminal's answer to a command; an answer that carries an error says why the command failed. */
public class CommandResponse {

    private final String error;

    public CommandResponse() {
        this(null);
    }

    public CommandResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
