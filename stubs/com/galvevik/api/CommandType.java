// Stand-in for the vendor's com.galvevik.api.CommandType (terminal SDK, not served).
package com.galvevik.api;

public enum CommandType {
    COMMON_DEVICEMANAGER, COMMON_ICCARD, COMMON_KEYBOARD, COMMON_LCD
}
