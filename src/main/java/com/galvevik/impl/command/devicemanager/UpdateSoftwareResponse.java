/*
 * Command response with three values fixed at construction: an int status, an int progress and a
 * detail string, each read back unchanged by its getter.
 */
package com.galvevik.impl.command.devicemanager;

import com.galvevik.core.command.CommandResponse;

public class UpdateSoftwareResponse extends CommandResponse {

    private final int status;
    private final int progress;
    private final String detail;

    public UpdateSoftwareResponse(int status, int progress, String detail) {
        this.status = status;
        this.progress = progress;
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getDetail() {
        return detail;
    }
}
