/*
 * Sets a fixed date through DeviceManagerDevice on a Terminal and checks it reads back within two
 * seconds, the slack covering time passing between set and get.
 */
package com.galvevik.impl.module.devicemanager;

import static org.junit.Assert.assertEquals;

import com.galvevik.core.Terminal;

import java.util.Date;

import org.junit.Test;

public class DeviceManagerDeviceTest {

    @Test
    public void theDateSetIsTheTerminalsClock() {
        DeviceManagerDevice manager = new DeviceManagerDevice(new Terminal());
        Date date = new Date(1714521600000L);
        manager.setDate(date);
        assertEquals(date.getTime(), manager.getDate().getTime(), 2000);
    }
}
