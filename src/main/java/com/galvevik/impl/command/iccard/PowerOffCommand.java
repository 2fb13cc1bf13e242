/*
 * Command holding a card type and a callback, both final and set once in the constructor.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.api.device.module.iccard.IcCardCallback;
import com.galvevik.api.device.module.iccard.IcCardType;

public class PowerOffCommand {

    private final IcCardType type;
    private final IcCardCallback callback;

    public PowerOffCommand(IcCardType type, IcCardCallback callback) {
        this.type = type;
        this.callback = callback;
    }
}
