// Stand-in for the vendor's com.galvevik.api.device.module.lcd.menu.MenuItem (terminal SDK, not served).
package com.galvevik.api.device.module.lcd.menu;

public class MenuItem {

    private final String title;

    public MenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
