// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdImageData (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class LcdImageData implements LcdImage {
}
