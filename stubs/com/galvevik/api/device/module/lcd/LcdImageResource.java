// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdImageResource (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class LcdImageResource implements LcdImage {
}
