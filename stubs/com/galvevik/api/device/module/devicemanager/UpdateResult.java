// Stand-in for the vendor's com.galvevik.api.device.module.devicemanager.UpdateResult (terminal SDK, not served).
package com.galvevik.api.device.module.devicemanager;

public class UpdateResult {

    private final int status;
    private final int progress;
    private final String detail;

    public UpdateResult(int status, int progress, String detail) {
        this.status = status;
        this.progress = progress;
        this.detail = detail;
    }
}
