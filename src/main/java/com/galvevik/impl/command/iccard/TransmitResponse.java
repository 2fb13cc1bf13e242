/*
 * CommandResponse that carries the byte array given to its constructor and returns that same
 * reference from getData.
 */
package com.galvevik.impl.command.iccard;

import com.galvevik.core.command.CommandResponse;

public class TransmitResponse extends CommandResponse {

    private final byte[] data;

    public TransmitResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
