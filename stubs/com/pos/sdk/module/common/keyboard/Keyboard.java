// Stand-in for the vendor's com.pos.sdk.module.common.keyboard Keyboard (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.keyboard;

import java.util.concurrent.TimeUnit;

/** Returns the key pressed (13: confirm), -1 after the timeout. */
public interface Keyboard {
	int readKey(int timeout, TimeUnit unit);
}
