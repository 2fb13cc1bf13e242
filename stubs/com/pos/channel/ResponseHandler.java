// Stand-in for the vendor's com.pos.channel ResponseHandler (Bluetooth POS SDK, not served).
package com.pos.channel;

import com.pos.channel.message.Message;
import com.pos.sdk.listener.AsyncResult;

public interface ResponseHandler {
	/** Turns the request of an asynchronous call into its result (it executes the request). */
	AsyncResult handleResponse(Message request);
}
