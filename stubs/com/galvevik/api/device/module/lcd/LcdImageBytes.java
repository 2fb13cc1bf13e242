// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdImageBytes (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class LcdImageBytes implements LcdImage {
}
