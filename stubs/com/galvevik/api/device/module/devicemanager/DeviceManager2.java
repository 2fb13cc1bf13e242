// Stand-in for the vendor's com.galvevik.api.device.module.devicemanager.DeviceManager2 (terminal SDK, not served).
package com.galvevik.api.device.module.devicemanager;

import com.galvevik.api.CommandType;

import java.util.Date;

public interface DeviceManager2 {

    CommandType getCommandType();

    String getDescription();

    boolean isSupported();

    Date getDate();

    void setDate(Date date);

    int queryState();

    void release();

    void setDeviceParams(int swipCardInterval, int pinInputTimeout, int pinInputInterval, int sleepTime);

    UpdateResult updateSoftware(DeviceSoftwareUpdateInfo info, byte[] data);
}
