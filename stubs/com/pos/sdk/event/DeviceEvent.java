// Stand-in for the vendor's com.pos.sdk.event DeviceEvent (Bluetooth POS SDK, not served).
package com.pos.sdk.event;

/** What a module reports to a ResultListener. */
public interface DeviceEvent {
}
