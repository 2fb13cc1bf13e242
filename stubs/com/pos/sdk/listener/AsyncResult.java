// Stand-in for the vendor's com.pos.sdk.listener AsyncResult (Bluetooth POS SDK, not served).
package com.pos.sdk.listener;

/** Result of an asynchronous device command. */
public interface AsyncResult {
}
