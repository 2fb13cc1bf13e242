/*
 * Command holding a card type and an int protocol, both fixed at construction.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.api.device.module.iccard.IcCardType;

public class PowerOnCommand {

    private final IcCardType type;
    private final int protocol;

    public PowerOnCommand(IcCardType type, int protocol) {
        this.type = type;
        this.protocol = protocol;
    }
}
