// Stand-in for the vendor's com.galvevik.api.device.module.keyboard.KeyboardModule (terminal SDK, not served).
package com.galvevik.api.device.module.keyboard;

import com.galvevik.api.CommandType;
import com.galvevik.api.device.module.lcd.KeyboardInputParam;
import com.galvevik.api.result.ResultListener;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public interface KeyboardModule {

    CommandType getCommandType();

    String getDescription();

    boolean isSupported();

    byte readKey(long timeout, TimeUnit unit);

    byte pollKey();

    InputStream openInputStream(long timeout);

    void inputValue(KeyboardInputParam param, String title, String message, int minlength, int maxlength,
            long timeout, TimeUnit unit, ResultListener resultListener);

    void inputText(KeyboardInputParam param, String title, String message, int minlength, int maxlength,
            long timeout, TimeUnit unit, ResultListener resultListener);

    void inputData(KeyboardInputParam param, String title, String message, int minlength, int maxlength,
            long timeout, TimeUnit unit, ResultListener resultListener);

    void inputRawData(KeyboardInputParam param, String title, String message, int minlength, int maxlength,
            long timeout, TimeUnit unit, ResultListener resultListener);

    void cancelInput();
}
