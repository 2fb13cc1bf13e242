// Stand-in for the vendor's com.galvevik.api.device.module.iccard.IcCardType (terminal SDK, not served).
package com.galvevik.api.device.module.iccard;

public enum IcCardType {
    CPUCARD
}
