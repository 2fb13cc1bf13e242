/*
 * Command response carrying one Date, fixed at construction and returned by getDate as the same
 * object.
 */
package com.galvevik.impl.command.devicemanager;

import com.galvevik.core.command.CommandResponse;

import java.util.Date;

public class GetDateResponse extends CommandResponse {

    private final Date date;

    public GetDateResponse(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
