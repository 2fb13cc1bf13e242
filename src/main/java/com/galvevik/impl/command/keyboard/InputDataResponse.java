package com.galvevik.impl.command.keyboard;

import com.galvevik.core.command.CommandResponse;

/** The keys entered for a {@link CmdInputData}, given in the form of its mode; status 6: cancelled. */
public class InputDataResponse extends CommandResponse {

    private final int status;
    private final int mode;
    private final String keys;

    public InputDataResponse(int status, int mode, String keys) {
        this.status = status;
        this.mode = mode;
        this.keys = keys;
    }

    public int getStatus() {
        return status;
    }

    public String getValue() {
        return mode == 1 ? keys : null;
    }

    public String getText() {
        return mode == 2 ? keys : null;
    }

    public String getData() {
        return mode >= 3 ? keys : null;
    }
}
