// Stand-in for the vendor's com.b.device PinInputFormat (ME30 device SDK, not served).
package com.b.device.module.common.pin;

public enum PinInputFormat { FIXED }
