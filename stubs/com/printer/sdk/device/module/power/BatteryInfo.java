// Stand-in for the vendor's com.printer.sdk BatteryInfo (device SDK, not served).
package com.printer.sdk.device.module.power;

public class BatteryInfo {
    private final int chargingState;
    private final int usbState;

    public BatteryInfo(int chargingState, int usbState) {
        this.chargingState = chargingState;
        this.usbState = usbState;
    }

    public int getChargingState() {
        return chargingState;
    }

    public int getChargeState() {
        return chargingState;
    }

    public int getUsbState() {
        return usbState;
    }
}
