// Stand-in for the vendor's com.b.device AuthData (ME30 device SDK, not served).
package com.b.device.module.common.security;

public class AuthData {
    private final byte[] data;

    public AuthData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
