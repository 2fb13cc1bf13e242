/*
 * Command response carrying one int state, set once in the constructor and passed back unchanged.
 */
package com.galvevik.impl.command.devicemanager;

import com.galvevik.core.command.CommandResponse;

public class QueryStateResponse extends CommandResponse {

    private final int state;

    public QueryStateResponse(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
