/*
 * Command response wrapping a byte array; getData returns the array itself rather than a copy.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.core.command.CommandResponse;

public class PowerOnResponse extends CommandResponse {

    private final byte[] data;

    public PowerOnResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
