// Stand-in for the vendor's com.galvevik.api.device.module.lcd.KeyboardListener (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

public interface KeyboardListener {
}
