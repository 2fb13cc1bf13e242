// Stand-in for the vendor's com.pos.sdk ConnectionDriver (Bluetooth POS SDK, not served).
package com.pos.sdk;

/** A Bluetooth driver implementation, loaded by class name. */
public interface ConnectionDriver extends DeviceHub {
}
