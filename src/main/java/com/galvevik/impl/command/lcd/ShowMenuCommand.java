package com.galvevik.impl.command.lcd;

import com.galvevik.api.device.module.lcd.menu.Menu;
import com.galvevik.api.device.module.lcd.menu.MenuItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Shows a menu whose items are chosen with the keys '1', '2', ... */
public class ShowMenuCommand {

    private final Map<Integer, MenuItem> items = new LinkedHashMap<>();
    private final long timeout;

    public ShowMenuCommand(Menu menu, long timeout, TimeUnit unit) {
        List<MenuItem> list = menu.getItems();
        for (int i = 0; i < list.size(); i++) {
            items.put('1' + i, list.get(i));
        }
        this.timeout = unit.toMillis(timeout);
    }

    /** The items by the key code that chooses them. */
    public Map<Integer, MenuItem> getItems() {
        return items;
    }

    public long getTimeout() {
        return timeout;
    }
}
