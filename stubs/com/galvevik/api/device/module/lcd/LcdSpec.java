// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdSpec (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class LcdSpec {
}
