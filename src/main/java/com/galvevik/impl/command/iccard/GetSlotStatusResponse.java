/*
 * Command response holding a raw Map of statuses; getStatusMap returns that same Map, so changes
 * made through it are shared.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.core.command.CommandResponse;

import java.util.Map;

public class GetSlotStatusResponse extends CommandResponse {

    private final Map statusMap;

    public GetSlotStatusResponse(Map statusMap) {
        this.statusMap = statusMap;
    }

    public Map getStatusMap() {
        return statusMap;
    }
}
