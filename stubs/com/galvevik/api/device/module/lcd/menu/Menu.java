// Stand-in for the vendor's com.galvevik.api.device.module.lcd.menu.Menu (terminal SDK, not served).
package com.galvevik.api.device.module.lcd.menu;

import java.util.Arrays;
import java.util.List;

public class Menu {

    private final List<MenuItem> items;

    public Menu(MenuItem... items) {
        this.items = Arrays.asList(items);
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
