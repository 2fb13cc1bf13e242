// Stand-in for the vendor's com.b.device IcCardModule (ME30 device SDK, not served): the contact card slot.
package com.b.device.module.common.iccard;

public interface IcCardModule {
    /** Powers the card on and returns its ATR. */
    byte[] powerOn();

    void powerOff();

    /** Sends a command APDU and returns the response APDU (data and status word). */
    byte[] transmit(byte[] apdu);
}
