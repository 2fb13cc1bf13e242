// Stand-in for the vendor's com.pos.sdk.event ResultListener (Bluetooth POS SDK, not served).
package com.pos.sdk.event;

import android.os.Handler;
import com.pos.sdk.ConnectionEvent;

/** Callback of the asynchronous module calls. */
public interface ResultListener<T> {
	Handler getHandler();

	/** A module finished (PIN entry, contactless read). */
	default void onEvent(DeviceEvent event, Handler handler) {
	}

	/** The card reader found a card. */
	default void onCardRead(DeviceEvent event, Handler handler) {
	}

	/** The Bluetooth link changed. */
	default void onConnected(ConnectionEvent event, Handler handler) {
	}
}
