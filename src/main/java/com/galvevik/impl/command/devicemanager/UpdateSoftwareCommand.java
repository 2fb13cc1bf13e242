/*
 * Command pairing update info with a byte payload; getData returns the array passed in, not a
 * copy.
 */
package com.galvevik.impl.command.devicemanager;

import com.galvevik.api.device.module.devicemanager.DeviceSoftwareUpdateInfo;

public class UpdateSoftwareCommand {

    private final DeviceSoftwareUpdateInfo info;
    private final byte[] data;

    public UpdateSoftwareCommand(DeviceSoftwareUpdateInfo info, byte[] data) {
        this.info = info;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
