// Stand-in for the vendor's com.pos.channel BaseDevice (Bluetooth POS SDK, not served).
package com.pos.channel;

import com.pos.channel.message.Message;
import com.pos.sdk.listener.ResultListener;
import java.util.concurrent.TimeUnit;

/** A device on a channel: its requests go to the terminal, which answers them. */
public class BaseDevice {
	private static final long DEFAULT_TIMEOUT_MILLIS = 60000;
	private final DeviceChannel channel;

	public BaseDevice(DeviceChannel channel) {
		this.channel = channel;
	}

	public Message execute(Message request) {
		return channel.transmit(request, DEFAULT_TIMEOUT_MILLIS);
	}

	public Message executeWithTimeout(Message request, long timeout, TimeUnit unit) {
		return channel.transmit(request, unit.toMillis(timeout));
	}

	/** Runs the handler on the request in the background and gives its result to the listener. */
	public void executeAsync(final Message request, int timeout, TimeUnit unit, final ResultListener listener,
			final ResponseHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				listener.onResult(handler.handleResponse(request));
			}
		}).start();
	}
}
