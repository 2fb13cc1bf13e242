// Stand-in for the vendor's com.b.device PinInputLength (ME30 device SDK, not served).
package com.b.device.module.common.pin;

public class PinInputLength {
    private final int length;

    public PinInputLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
