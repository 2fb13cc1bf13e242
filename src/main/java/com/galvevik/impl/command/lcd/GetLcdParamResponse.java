/*
 * CommandResponse carrying one LcdParam, fixed at construction and returned by getLcdParam as the
 * same reference it was given.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdParam;
import com.galvevik.core.command.CommandResponse;

public class GetLcdParamResponse extends CommandResponse {

    private final LcdParam lcdParam;

    public GetLcdParamResponse(LcdParam lcdParam) {
        this.lcdParam = lcdParam;
    }

    public LcdParam getLcdParam() {
        return lcdParam;
    }
}
