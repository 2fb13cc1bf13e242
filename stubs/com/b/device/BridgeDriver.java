// Stand-in for the vendor's com.b.device BridgeDriver (ME30 device SDK, not served): opens the Bluetooth link to a reader.
package com.b.device;

import java.util.HashMap;
import java.util.Map;

public class BridgeDriver {
    /** The readers in range, by Bluetooth address; each keeps its state across connections. */
    private final Map<String, DeviceHub> readers = new HashMap<>();

    public DeviceHub connect(String address) {
        if (address == null || !address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new DriverException(-1, "bad Bluetooth address: " + address);
        }
        DeviceHub hub = readers.get(address.toUpperCase());
        if (hub == null) {
            hub = new DeviceHub(address.toUpperCase());
            readers.put(address.toUpperCase(), hub);
        }
        hub.connected = true;
        return hub;
    }
}
