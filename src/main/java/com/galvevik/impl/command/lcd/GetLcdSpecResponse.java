/*
 * CommandResponse carrying one LcdSpec, fixed at construction and returned by getLcdSpec as the
 * same reference it was given.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdSpec;
import com.galvevik.core.command.CommandResponse;

public class GetLcdSpecResponse extends CommandResponse {

    private final LcdSpec lcdSpec;

    public GetLcdSpecResponse(LcdSpec lcdSpec) {
        this.lcdSpec = lcdSpec;
    }

    public LcdSpec getLcdSpec() {
        return lcdSpec;
    }
}
