/*
 * CommandResponse holding a cancelled flag and a selected key, both fixed at construction.
 */
package com.galvevik.impl.command.lcd;

import com.galvevik.core.command.CommandResponse;

public class ShowMenuResponse extends CommandResponse {

    private final boolean cancelled;
    /**
     * Boxed, so unlike a primitive int it can hold null; unboxing a null here throws
     * NullPointerException.
     */
    private final Integer selectedKey;

    public ShowMenuResponse(boolean cancelled, Integer selectedKey) {
        this.cancelled = cancelled;
        this.selectedKey = selectedKey;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Integer getSelectedKey() {
        return selectedKey;
    }
}
