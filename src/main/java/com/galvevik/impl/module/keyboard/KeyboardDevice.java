/*
 * Drives the terminal's keyboard: readKey blocks for a single key through a timed command, while
 * the four input methods each build a CmdInputData with a mode number and send it asynchronously.
 * Each input method pairs its command with the callback that pulls the value, text or data out of
 * the reply. The newest input command is kept in currentRequest so cancelInput can stop it.
 * openInputStream and pollKey throw UnsupportedOperationException.
 */
package com.galvevik.impl.module.keyboard;

import com.galvevik.impl.command.keyboard.CmdInputData;
import com.galvevik.impl.command.keyboard.ReadKeyCommand;
import com.galvevik.impl.command.keyboard.ReadKeyResponse;
import com.galvevik.api.CommandType;
import com.galvevik.api.device.module.keyboard.KeyboardModule;
import com.galvevik.api.device.module.lcd.KeyboardInputParam;
import com.galvevik.api.log.Logger;
import com.galvevik.api.log.LoggerFactory;
import com.galvevik.api.result.ResultListener;
import com.galvevik.core.AbstractModule;
import com.galvevik.core.Terminal;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class KeyboardDevice extends AbstractModule implements KeyboardModule {

    /**
     * Reply status that all three callbacks in this package turn into an empty KeyboardResult
     * rather than entered input.
     */
    static final int CANCEL_CODE = 6;

    private Logger logger = LoggerFactory.getLogger(KeyboardDevice.class);

    /**
     * Only the last started input command is held; starting another overwrites it, so cancelInput
     * reaches just the newest one.
     */
    private CmdInputData currentRequest;

    public KeyboardDevice(Terminal terminal) {
        super(terminal);
    }

    @Override
    public byte readKey(long timeout, TimeUnit unit) {
        // The command gets the timeout in milliseconds while the wait allows one extra second,
        // e.g. 10 s becomes 10000 ms for the terminal and an 11000 ms wait, so the terminal's own
        // timeout can reply first.
        long millis = unit.toMillis(timeout);
        ReadKeyResponse response = (ReadKeyResponse) this.executeWithTimeout(new ReadKeyCommand((int) millis), millis + 1000, TimeUnit.MILLISECONDS);
        return (byte) (response.getKeyCode() & 0xFF);
    }

    @Override
    public InputStream openInputStream(long timeout) {
        throw new UnsupportedOperationException("me series not support this method yet!");
    }

    @Override
    public void inputValue(KeyboardInputParam keyboardInputParamDTO, String title, String message,
            int minlength, int maxlength, long timeout, TimeUnit unit,
            ResultListener resultListener) {
        // The timeout is truncated to whole seconds, e.g. 2500 ms becomes 2 s, sent to the command
        // as 2000 ms, with executeAsync waiting 2 + 3 = 5 s for the reply.
        int seconds = (int) unit.toSeconds(timeout);
        // Mode 1 goes with KeyValueCallback; inputText uses 2, inputData 3 and inputRawData 4.
        CmdInputData ka = new CmdInputData(
                (int) TimeUnit.SECONDS.toMillis(seconds), 1, minlength,
                maxlength, keyboardInputParamDTO, title, message);
        this.executeAsync(ka, seconds + 3, TimeUnit.SECONDS, resultListener,
                new KeyValueCallback(this));
        // Recorded after the send so cancelInput can reach this command.
        currentRequest = ka;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.COMMON_KEYBOARD;
    }

    @Override
    public void inputData(KeyboardInputParam keyboardInputParamDTO, String title, String message,
            int minlength, int maxlength, long timeout, TimeUnit unit,
            ResultListener resultListener) {
        int seconds = (int) unit.toSeconds(timeout);
        CmdInputData ka = new CmdInputData(
                (int) TimeUnit.SECONDS.toMillis(seconds), 3, minlength,
                maxlength, keyboardInputParamDTO, title, message);
        logger.debug("CmdInputData cmdInputData = new CmdInputData");
        this.executeAsync(ka, seconds + 3, TimeUnit.SECONDS, resultListener,
                new KeyDataCallback(this));
        currentRequest = ka;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void inputText(KeyboardInputParam keyboardInputParamDTO, String title, String message,
            int minlength, int maxlength, long timeout, TimeUnit unit,
            ResultListener resultListener) {
        int seconds = (int) unit.toSeconds(timeout);
        CmdInputData ka = new CmdInputData(
                (int) TimeUnit.SECONDS.toMillis(seconds), 2, minlength,
                maxlength, keyboardInputParamDTO, title, message);
        this.executeAsync(ka, seconds + 3, TimeUnit.SECONDS, resultListener,
                new KeyTextCallback(this));
        currentRequest = ka;
    }

    @Override
    public byte pollKey() {
        throw new UnsupportedOperationException("me series not supported this method yet!");
    }

    @Override
    public void inputRawData(KeyboardInputParam keyboardInputParamDTO, String title, String message,
            int minlength, int maxlength, long timeout, TimeUnit unit,
            ResultListener resultListener) {
        int seconds = (int) unit.toSeconds(timeout);
        CmdInputData ka = new CmdInputData(
                (int) TimeUnit.SECONDS.toMillis(seconds), 4, minlength,
                maxlength, keyboardInputParamDTO, title, message);
        // Raw data shares KeyDataCallback with inputData, so both deliver the reply's getData.
        this.executeAsync(ka, seconds + 3, TimeUnit.SECONDS, resultListener,
                new KeyDataCallback(this));
        currentRequest = ka;
    }

    @Override
    public void cancelInput() {
        if (currentRequest != null) {
            // The field is cleared before cancel runs, so a second cancelInput call finds null and
            // does nothing.
            final CmdInputData request = currentRequest;
            currentRequest = null;
            request.cancel();
        }
    }

}
