/*
 * Drives a terminal's IC card reader. Each method builds a command for the given card type and
 * runs it through the inherited execute machinery, then casts the reply to the expected response
 * type to pull out bytes or a status map. Power-off only forwards its callback and returns
 * nothing. Transmit is the one call with a bounded wait, derived from the caller's timeout.
 */
package com.galvevik.impl.module.iccard;

import com.galvevik.impl.command.iccard.GetSlotStatusCommand;
import com.galvevik.impl.command.iccard.GetSlotStatusResponse;
import com.galvevik.impl.command.iccard.PowerOffCommand;
import com.galvevik.impl.command.iccard.PowerOnCommand;
import com.galvevik.impl.command.iccard.PowerOnResponse;
import com.galvevik.impl.command.iccard.TransmitCommand;
import com.galvevik.impl.command.iccard.TransmitResponse;
import com.galvevik.api.device.module.iccard.IcCardCallback;
import com.galvevik.api.device.module.iccard.IcCardModule;
import com.galvevik.api.device.module.iccard.IcCardType;
import com.galvevik.api.CommandType;
import com.galvevik.core.AbstractModule;
import com.galvevik.core.Terminal;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IcCardDevice extends AbstractModule implements IcCardModule {

    public IcCardDevice(Terminal terminal) {
        super(terminal);
    }

    @Override
    public void powerOff(IcCardType type, IcCardCallback callback) {
        this.execute(new PowerOffCommand(type, callback));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public byte[] powerOn(IcCardType type, int protocol) {
        PowerOnResponse response = (PowerOnResponse) this.execute(new PowerOnCommand(type, protocol));
        return (response.getData());
    }

    @Override
    public byte[] transmit(IcCardType type, IcCardCallback callback, byte[] input, long timeout, TimeUnit unit) {
        // toSeconds truncates, so sub-second parts are dropped; the caller's timeout reaches the
        // command only through this wait, not as a command field.
        int seconds = (int) unit.toSeconds(timeout);
        // Three seconds are added on top, e.g. 2500 ms becomes 2 s and then a 5 s wait.
        int realTimeout = seconds + 3;
        TransmitResponse response = (TransmitResponse) this.executeWithTimeout(new TransmitCommand(type, callback, input), realTimeout, TimeUnit.SECONDS);
        return response.getData();
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.COMMON_ICCARD;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Map getSlotStatus() {
        GetSlotStatusResponse response = (GetSlotStatusResponse) this.execute(new GetSlotStatusCommand());
        return response.getStatusMap();
    }

}
