/*
 * Maps each LcdModule operation on a terminal's screen to one command object sent through the
 * synchronous execute of AbstractModule. The getters cast the returned response to the matching
 * response class and unwrap its value. No state is kept between calls, since each method builds a
 * fresh command. The three content methods share DisplayContentCommand and differ only in a byte
 * flag, and drawImage picks a command class by the image's runtime type.
 */
package com.galvevik.impl.module.lcd;

import com.galvevik.impl.command.lcd.SetKeyboardInputParamCommand;
import com.galvevik.impl.command.lcd.SetKeyboardListenerCommand;
import com.galvevik.impl.command.lcd.DisplayContentCommand;
import com.galvevik.impl.command.lcd.ShowMenuCommand;
import com.galvevik.impl.command.lcd.ShowMenuResponse;
import com.galvevik.impl.command.lcd.DrawImageBytesCommand;
import com.galvevik.impl.command.lcd.DrawImageDataCommand;
import com.galvevik.impl.command.lcd.DrawImageResourceCommand;
import com.galvevik.impl.command.lcd.ResetLcdCommand;
import com.galvevik.impl.command.lcd.GetLcdParamCommand;
import com.galvevik.impl.command.lcd.GetLcdParamResponse;
import com.galvevik.impl.command.lcd.GetLcdSpecCommand;
import com.galvevik.impl.command.lcd.GetLcdSpecResponse;
import com.galvevik.impl.command.lcd.GetLcdStatusCommand;
import com.galvevik.impl.command.lcd.GetLcdStatusResponse;
import com.galvevik.impl.command.lcd.ScreenSwitchCommand;
import com.galvevik.impl.command.lcd.SetLcdParamCommand;
import com.galvevik.impl.command.lcd.ShowLogoCommand;
import com.galvevik.impl.command.lcd.DisplayFileCommand;
import com.galvevik.impl.command.lcd.ClearScreenCommand;
import com.galvevik.api.device.module.lcd.menu.MenuItem;
import com.galvevik.api.device.module.lcd.menu.Menu;
import com.galvevik.api.device.module.lcd.DisplayContent;
import com.galvevik.api.device.module.lcd.KeyboardInputParam;
import com.galvevik.api.device.module.lcd.KeyboardListener;
import com.galvevik.api.device.module.lcd.LcdModule;
import com.galvevik.api.device.module.lcd.LcdImageBytes;
import com.galvevik.api.device.module.lcd.LcdImageData;
import com.galvevik.api.device.module.lcd.LcdImageResource;
import com.galvevik.api.device.module.lcd.LcdImage;
import com.galvevik.api.device.module.lcd.LcdParam;
import com.galvevik.api.device.module.lcd.LcdSpec;
import com.galvevik.api.device.module.lcd.LcdStatus;
import com.galvevik.api.CommandType;
import com.galvevik.core.AbstractModule;
import com.galvevik.core.Terminal;

import java.util.concurrent.TimeUnit;

public class LcdDevice extends AbstractModule implements LcdModule {

    public LcdDevice(Terminal terminal) {
        super(terminal);
    }

    @Override
    public MenuItem showMenu(Menu menu, long timeout, TimeUnit unit) {
        // The command is kept in a local because the chosen item is looked up in its item
        // collection after the reply arrives.
        ShowMenuCommand command = new ShowMenuCommand(
                menu, timeout, unit);
        ShowMenuResponse response = (ShowMenuResponse) this
                .execute(command);
        // A cancelled menu returns null instead of an item. Otherwise the reply's selected key is
        // passed to get on command.getItems().
        if (response.isCancelled()) {
            return null;
        } else {
            return command.getItems().get(response.getSelectedKey());
        }
    }

    @Override
    public void showContent(DisplayContent content) {
        // Flag 0 here; appendContent passes 1 and replaceContent 2, the only difference between
        // the three methods.
        this.execute(new DisplayContentCommand(
                content, (byte) 0));
    }

    @Override
    public void setKeyboardInputParam(KeyboardInputParam param) {
        // The parameter object is carried inside the command, and no reference to it stays in this
        // class.
        this.execute(new SetKeyboardInputParamCommand(
                param));
    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        // The listener is handed to the command only; this class keeps no field for it, so setting
        // a new one is entirely up to the command.
        this.execute(new SetKeyboardListenerCommand(
                keyboardListener));
    }

    @Override
    public void drawImage(LcdImage lcdImage) {
        // Checks run in this order, so an object of more than one of these types is drawn as the
        // first match. A null or any other LcdImage type sends no command and returns without
        // error.
        if (lcdImage instanceof LcdImageBytes) {
            LcdImageBytes lcdImageBytes = (LcdImageBytes) lcdImage;
            this.execute(new DrawImageBytesCommand(
                    lcdImageBytes));
        } else if (lcdImage instanceof LcdImageData) {
            LcdImageData dto = (LcdImageData) lcdImage;
            this.execute(new DrawImageDataCommand(dto));
        } else if (lcdImage instanceof LcdImageResource) {
            LcdImageResource dto = (LcdImageResource) lcdImage;
            this.execute(new DrawImageResourceCommand(dto));
        }
    }

    @Override
    public void setLcdParam(LcdParam param) {
        this.execute(new SetLcdParamCommand(param));
    }

    @Override
    public void showLogo(String logoKeyCode) {
        this.execute(new ShowLogoCommand(logoKeyCode));
    }

    @Override
    public void displayFile(String path, int mode) {
        // The mode is passed through to DisplayFileCommand without any check here.
        this.execute(new DisplayFileCommand(path, mode));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.COMMON_LCD;
    }

    @Override
    public void appendContent(DisplayContent content) {
        this.execute(new DisplayContentCommand(
                content, (byte) 1));
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void replaceContent(DisplayContent content) {
        this.execute(new DisplayContentCommand(
                content, (byte) 2));
    }

    @Override
    public void clearScreen() {
        // Unlike replaceContent, this sends a dedicated command with no arguments rather than
        // DisplayContentCommand.
        this.execute(new ClearScreenCommand());
    }

    @Override
    public LcdParam getLcdParam() {
        // The cast expects execute to return a GetLcdParamResponse for this command; any other
        // class raises ClassCastException to the caller.
        GetLcdParamResponse response = (GetLcdParamResponse) this.execute(new GetLcdParamCommand());
        return response.getLcdParam();
    }

    @Override
    public LcdStatus getLcdStatus() {
        GetLcdStatusResponse response = (GetLcdStatusResponse) this.execute(new GetLcdStatusCommand());
        return response.getLcdStatus();
    }

    @Override
    public void resetLcd() {
        this.execute(new ResetLcdCommand());
    }

    @Override
    public void turnOnScreen() {
        // On and off share one command class, told apart by the boolean.
        this.execute(new ScreenSwitchCommand(true));
    }

    @Override
    public void turnOffScreen() {
        this.execute(new ScreenSwitchCommand(false));
    }

    @Override
    public LcdSpec getLcdSpec() {
        // As with getLcdParam and getLcdStatus, the reply is cast and only its spec is returned to
        // the caller.
        GetLcdSpecResponse response = (GetLcdSpecResponse) this.execute(new GetLcdSpecCommand());
        return response.getLcdSpec();
    }

}
