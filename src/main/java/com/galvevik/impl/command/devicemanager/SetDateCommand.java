/*
 * Command holding a Date fixed at construction; getDate returns that same object.
 */
package com.galvevik.impl.command.devicemanager;

import java.util.Date;

public class SetDateCommand {

    private final Date date;

    public SetDateCommand(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
