/*
 * Command that wraps one LcdParam, set at construction and read with getParam.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.LcdParam;

public class SetLcdParamCommand {

    private final LcdParam param;

    public SetLcdParamCommand(LcdParam param) {
        this.param = param;
    }

    public LcdParam getParam() {
        return param;
    }
}
