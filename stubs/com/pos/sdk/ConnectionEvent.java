// Stand-in for the vendor's com.pos.sdk ConnectionEvent (Bluetooth POS SDK, not served).
package com.pos.sdk;

/** A change of the Bluetooth link. */
public class ConnectionEvent {
}
