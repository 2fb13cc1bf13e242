/*
 * Mutable holder for pan, trackData and icData strings, linked to a DeviceDriver.
 */
package com.pos.flow;

class OnlineAuthData {
    public String pan;
    public String trackData;
    public String icData;
    final DeviceDriver outer;

    OnlineAuthData(DeviceDriver driver) {
        outer = driver;
    }
}
