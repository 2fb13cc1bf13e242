/*
 * CommandResponse carrying one LcdStatus, fixed at construction and returned by getLcdStatus as
 * the same reference it was given.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdStatus;
import com.galvevik.core.command.CommandResponse;

public class GetLcdStatusResponse extends CommandResponse {

    private final LcdStatus lcdStatus;

    public GetLcdStatusResponse(LcdStatus lcdStatus) {
        this.lcdStatus = lcdStatus;
    }

    public LcdStatus getLcdStatus() {
        return lcdStatus;
    }
}
