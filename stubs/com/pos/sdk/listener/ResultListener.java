// Stand-in for the vendor's com.pos.sdk.listener ResultListener (Bluetooth POS SDK, not served).
package com.pos.sdk.listener;

/** Receives the result of an asynchronous device command. */
public interface ResultListener {
	void onResult(AsyncResult result);
}
