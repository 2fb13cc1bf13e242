// Stand-in for the vendor's com.galvevik.api.device.module.iccard.IcCardModule (terminal SDK, not served).
package com.galvevik.api.device.module.iccard;

import com.galvevik.api.CommandType;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface IcCardModule {

    CommandType getCommandType();

    String getDescription();

    boolean isSupported();

    Map getSlotStatus();

    byte[] powerOn(IcCardType type, int protocol);

    void powerOff(IcCardType type, IcCardCallback callback);

    byte[] transmit(IcCardType type, IcCardCallback callback, byte[] input, long timeout, TimeUnit unit);
}
