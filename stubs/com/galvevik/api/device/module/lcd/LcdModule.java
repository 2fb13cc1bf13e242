// Stand-in for the vendor's com.galvevik.api.device.module.lcd.LcdModule (terminal SDK, not served).
package com.galvevik.api.device.module.lcd;

import com.galvevik.api.CommandType;
import com.galvevik.api.device.module.lcd.menu.Menu;
import com.galvevik.api.device.module.lcd.menu.MenuItem;

import java.util.concurrent.TimeUnit;

public interface LcdModule {

    CommandType getCommandType();

    String getDescription();

    boolean isSupported();

    void showContent(DisplayContent content);

    void appendContent(DisplayContent content);

    void replaceContent(DisplayContent content);

    void clearScreen();

    void displayFile(String path, int mode);

    void drawImage(LcdImage image);

    void showLogo(String logoKeyCode);

    MenuItem showMenu(Menu menu, long timeout, TimeUnit unit);

    LcdParam getLcdParam();

    void setLcdParam(LcdParam param);

    LcdSpec getLcdSpec();

    LcdStatus getLcdStatus();

    void resetLcd();

    void turnOnScreen();

    void turnOffScreen();

    void setKeyboardInputParam(KeyboardInputParam param);

    void setKeyboardListener(KeyboardListener listener);
}
