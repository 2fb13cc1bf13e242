// Stand-in for the vendor's com.galvevik.api.device.module.lcd.KeyboardInputParam (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public class KeyboardInputParam {
}
