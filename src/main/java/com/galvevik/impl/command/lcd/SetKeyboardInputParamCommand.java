/*
 * Command that wraps one KeyboardInputParam, set once at construction and read back with getParam.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.KeyboardInputParam;

public class SetKeyboardInputParamCommand {

    private final KeyboardInputParam param;

    public SetKeyboardInputParamCommand(KeyboardInputParam param) {
        this.param = param;
    }

    public KeyboardInputParam getParam() {
        return param;
    }
}
