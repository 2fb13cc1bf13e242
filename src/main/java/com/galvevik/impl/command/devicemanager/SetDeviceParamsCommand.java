/*
 * Command holding four int settings in final fields, set once from the constructor in this order:
 * swipe interval, PIN timeout, PIN interval, sleep time.
 */
package com.galvevik.impl.command.devicemanager;

public class SetDeviceParamsCommand {

    private final int swipCardInterval;
    private final int pinInputTimeout;
    private final int pinInputInterval;
    private final int sleepTime;

    public SetDeviceParamsCommand(int swipCardInterval, int pinInputTimeout, int pinInputInterval, int sleepTime) {
        this.swipCardInterval = swipCardInterval;
        this.pinInputTimeout = pinInputTimeout;
        this.pinInputInterval = pinInputInterval;
        this.sleepTime = sleepTime;
    }
}
