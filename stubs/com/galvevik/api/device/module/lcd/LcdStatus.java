// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdStatus (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public enum LcdStatus {
    ON, OFF
}
