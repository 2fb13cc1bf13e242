/*
 * Command holding a card type, a callback and an APDU byte array; getApdu returns that array
 * itself, not a copy.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.api.device.module.iccard.IcCardCallback;
import com.galvevik.api.device.module.iccard.IcCardType;

public class TransmitCommand {

    private final IcCardType type;
    private final IcCardCallback callback;
    private final byte[] apdu;

    public TransmitCommand(IcCardType type, IcCardCallback callback, byte[] apdu) {
        this.type = type;
        this.callback = callback;
        this.apdu = apdu;
    }

    public byte[] getApdu() {
        return apdu;
    }
}
