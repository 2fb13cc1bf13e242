// Stand-in for the vendor's com.b.device PinAccountType (ME30 device SDK, not served).
package com.b.device.module.common.pin;

public enum PinAccountType { USE_ACCOUNT }
